/*
 * Stand-in for the TedPermission 2.x library's PermissionListener (the registry serves only 3.x,
 * whose API differs): the two callbacks that the app's Permission implements.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
