package com.miroro.carservice;

import com.miroro.carservice.messages.DriverInfo;

import java.util.ArrayList;

/**
 * The server's list of drivers ({"List":[...]}), also kept in CarService as the drivers aboard and
 * the pickup drivers.
 */
public class DriverList {
    public ArrayList<DriverInfo> List = new ArrayList<DriverInfo>();

    public ArrayList<DriverInfo> getList() {
        return List;
    }

    public void add(DriverInfo driverInfo) {
        List.add(driverInfo);
    }

    /**
     * The entry with that Code, or null.
     */
    public DriverInfo searchCode(String code) {
        for (DriverInfo driverInfo : List) {
            if (driverInfo.getCode() != null && driverInfo.getCode().equals(code)) {
                return driverInfo;
            }
        }
        return null;
    }

    public int ListSize() {
        return List.size();
    }
}
