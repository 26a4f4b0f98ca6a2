/*
 * Robolectric tests of what happens around launch: the update dialog from the version check, the
 * download after it, a refused permission and a reported exception. updateDialog seeds a newer
 * VersionCode, mounts external storage and launches up to the androidx AlertDialog.
 * archiveSignedWith has to run before the positive button is clicked, since it tells the shadow
 * package manager which signature the downloaded archive holds and which the installed app holds.
 * The tests then read the intents in external, the latest toast and the activity's state to see
 * whether the app installed the archive, refused it or closed.
 */
package com.miroro.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndFailureTest extends AppHost {
    /**
     * The installed app's signature in these tests: an archive given the same signature is handed
     * to the installer, and any other is refused.
     */
    private static final Signature APP_SIGNATURE = new Signature(new byte[]{0x30, 0x01, 0x02, 0x03});

    @Test
    public void anOutdatedAppCancelledFromTheUpdateDialogCloses() {
        Dialog dialog = updateDialog();
        assertEquals("현재 최신버전이아닙니다 업데이트하시겠습니까?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // runHost runs the work the cancel left pending, after which the activity must be
        // destroyed.
        runHost();
        assertTrue(main.get().isDestroyed());
    }

    @Test
    public void anUpdateSignedAsTheAppOpensInTheInstaller() {
        // The archive is only declared here, so the fact that it exists later shows the app's
        // download wrote it.
        File archive = archiveSignedWith(APP_SIGNATURE);
        ((androidx.appcompat.app.AlertDialog) updateDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        Intent installer = waitFor("the installer", () -> external.stream()
                .filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().orElse(null));
        // The installer gets a content URI under the app's provider rather than a file path, so it
        // needs the read grant checked below.
        assertEquals("content://com.miroro.carservice.provider/download/carservice.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(archive.exists());
        // Once the archive is handed on, the app closes itself.
        waitFor("the app's close", () -> main.get().isDestroyed());
    }

    @Test
    public void anUpdateSignedOtherwiseIsDeletedAndTheDownloadPageNamed() {
        File archive = archiveSignedWith(new Signature(new byte[]{0x30, 0x09}));
        ((androidx.appcompat.app.AlertDialog) updateDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        waitFor("the refusal", () -> "http://m.download.example 에서 다운로드 후 설치 바랍니다..".equals(ShadowToast.getTextOfLatestToast()));
        // The mismatched archive is deleted, no intent leaves the app and the activity stays open;
        // the toast names the download page instead.
        assertFalse(archive.exists());
        assertTrue(external.isEmpty());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void withoutExternalStorageNothingIsDownloaded() {
        Dialog dialog = updateDialog();
        // Storage is removed after the dialog shows but before the click, so the check happens
        // when the download starts, not at launch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("외부 메모리가 없어 설치할 수 없습니다. http://m.download.example 에서 다운로드 후 설치 바랍니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CarService/carservice.apk").exists());
        assertTrue(external.isEmpty());
    }

    @Test
    public void aRefusedPermissionClosesTheApp() {
        shadowApp.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        // Earlier dialogs may show first, so the supplier yields the framework AlertDialog only
        // once its message is the refusal, and null until then.
        Dialog dialog = waitFor("the refusal", () -> showingDialog() instanceof android.app.AlertDialog
                && showingDialog().findViewById(android.R.id.message) != null
                && ((TextView) showingDialog().findViewById(android.R.id.message)).getText().toString().startsWith("서비스를") ? showingDialog() : null);
        assertEquals("서비스를 이용하기 위해 필요한 권한이 설정되지 않아 프로그램이 종료됩니다.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        runHost();
        assertTrue(main.get().isDestroyed());
        // The refusal stops the launch before the version check reaches the server.
        assertFalse(server.calls().contains("DriverAppVersionCheck"));
    }

    @Test
    public void aCaughtExceptionIsReportedAndTheAppCarriesOn() {
        logIn(0);
        IllegalStateException exception = new IllegalStateException("카드 리더 응답 없음");
        app.reportUncaughtException("BluetoothService > onResponseApduAvailable()", exception);
        waitFor("the report", () -> !server.reports().isEmpty());

        JsonObject report = server.reports().get(0);
        // The report's Name is the place passed to reportUncaughtException, with "CarService > "
        // put in front.
        assertEquals("CarService > BluetoothService > onResponseApduAvailable()", report.get("Name").getAsString());
        assertEquals("카드 리더 응답 없음", report.get("Message").getAsString());
        // StackTrace equals the text of the first frame alone.
        assertEquals(exception.getStackTrace()[0].toString(), report.get("StackTrace").getAsString());
        assertEquals("C001", report.get("Code").getAsString());
        runHost();
        assertFalse(main.get().isFinishing());
    }

    /** A seed whose current version is newer than the app's: launch to the update dialog. */
    private Dialog updateDialog() {
        server.data().addProperty("VersionCode", 21);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        // The update dialog is the androidx AlertDialog, which tells it apart from the framework
        // AlertDialog used for the permission refusal.
        return waitFor("the update dialog", () -> showingDialog() instanceof androidx.appcompat.app.AlertDialog ? showingDialog() : null);
    }

    /**
     * Robolectric can't read an archive's signature: the host's package manager is told, as a
     * phone's package parser would find, what the downloaded archive holds and what the installed
     * app is signed with.
     */
    private File archiveSignedWith(Signature signature) {
        File archive = new File(Environment.getExternalStorageDirectory(), "CarService/carservice.apk");
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = new Signature[]{signature};
        // The archive info is keyed by absolute path, so this path must match the one the app
        // downloads to.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(archive.getAbsolutePath(), info);
        // getInternalMutablePackageInfo edits the installed package's record in place, giving the
        // app APP_SIGNATURE to compare the archive against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{APP_SIGNATURE};
        return archive;
    }
}
