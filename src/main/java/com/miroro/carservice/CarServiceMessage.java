/*
 * Groups the data that the vehicle app and the call server exchange into one message object, with
 * location, vehicle, device, driver list, update info and message parts. The part types are inner
 * (non-static) classes, so each instance must be created through an existing CarServiceMessage, as
 * CarService.onCreate does for Vehicle.
 */
package com.miroro.carservice;

import com.miroro.carservice.messages.DriverInfo;

import java.util.Date;
import java.util.List;

/*
    차량과 콜서버가 주고받는 데이터 모음

 */
public class CarServiceMessage {

    public LocationType Location;

    /**
     * Vehicle and Device have package access, so only classes in this package can read or set them
     * directly; Vehicle.State carries the app's login state.
     */
    VehicleType Vehicle;
             DeviceType Device;
             public List<DriverInfo> Drivers;
             public UpdateInfoType UpdateInfo;
             public MessageType Message;


    public class DeviceType {
        public String ApplicationVersion;
        public String BatteryLevel;         // 핸디의 배터리 상태
        public String BatteryState;
        public String LastTagUpdateTime;
        public String Manufacturer;         //제조사
        public String ModelName;
        public String OS;                   //Android, IOS
        public String OSVersion;            //OS 버전 ex) 8.0.0
        public String PhoneNumber;          // 010~~~
        public String SN;                   //Serial Number, Android ID
        public int TagListCount;
        public String TagStatus;
    }

    public class EnvironmentType {
        public String CurrentClientVersion;
        public String CurrentVersionURL;
        /**
         * ReportPeriod defaults to 30 and, like Id in InstantMessageType, has package access, so
         * code outside this package cannot read it.
         */
        int ReportPeriod = 30;
        public String TagFileURL;
        public Date TagLastDateTime;
    }

    public class InstantMessageType {
        public String ControlWord;
        int Id;
        public String MessageText;
        public String Sender;
    } // 메시지 instant message

    public class LocationType {
        public double Accuracy;
        public double Altitude;
        /**
         * FixTime is kept as text, while TagLastDateTime above is a Date, so the two time fields
         * need different handling when converted.
         */
        public String FixTime;
        public double Heading;
        public double Latitude;     //위도
        public String LocationProvider;
        public double Longitude;
        public double Speed;
    }

    public class MessageType {
        public String Text;
        public String Type;
        public int Value;
    }

    public class UpdateInfoType {
        public String CurrentClientVersion; //버전
        public String CurrentVersionURL;
    }

    public class VehicleType {
        public String AgencyName;
        public String BoundaryInfo;
        public String CurrentDong;
        public String DriverName;
        public String ID;
        public String Message;
        public String Password;
        public String PhoneNumber;
        public String ShortCode;
        public String State;
    }

}
