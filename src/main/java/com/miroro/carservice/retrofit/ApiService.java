/*
 * Declares the Retrofit endpoints of the car service's web service, one method per remote
 * operation. Each method returns an unexecuted Call whose JSON body the Gson converter set in
 * Rtrofit maps to the named message class, and callers must execute or enqueue it themselves.
 * Rtrofit creates the implementation against BASE_URL or an overriding system property. Nearly
 * every operation is a GET keyed by a car code, covering login, driver boarding and alighting,
 * pickup order, location reports, work start and end, and error reporting. The car login is the
 * only POST.
 */
package com.miroro.carservice.retrofit;

import com.miroro.carservice.DriverList;
import com.miroro.carservice.messages.BasicMessage;
import com.miroro.carservice.messages.CarIsFullinfo;
import com.miroro.carservice.messages.CarPickupWork;
import com.miroro.carservice.messages.CarStateMessage;
import com.miroro.carservice.messages.CheckEndedWorking;
import com.miroro.carservice.messages.DriverDistributionList;
import com.miroro.carservice.messages.DriverGetOff;
import com.miroro.carservice.messages.DriverGetOn;
import com.miroro.carservice.messages.DriverGetOnOffSoundList;
import com.miroro.carservice.messages.DriverInfoBy;
import com.miroro.carservice.messages.DriverPoolListMessage;
import com.miroro.carservice.messages.LocationInfo;
import com.miroro.carservice.messages.LoginAgencyList;
import com.miroro.carservice.messages.LoginInfo;
import com.miroro.carservice.messages.MyInfoMessage;
import com.miroro.carservice.messages.RouteInfo;
import com.miroro.carservice.messages.VersionCheck;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Must end in "/" because Retrofit rejects a base URL without a trailing slash and resolves
     * the relative paths against it.
     */
    String BASE_URL = "http://203.0.113.27:11100/";

    //출차전 login
    @GET("CarService.asmx/CarLoginAgencyList")
    Call<LoginAgencyList> CarLoginAgencyList();

    // 차량 로그인: the password goes in the form body, not in the URL
    @FormUrlEncoded
    @POST("CarService.asmx/RequestCarLogin")
    Call<LoginInfo> RequestCarLogin(@Field("Id")String Id, @Field("Password")String Password);

    // 기사 정보 가져오기
    @GET("CarService.asmx/GetDriverInfoByTagSN")
    Call<DriverInfoBy> GetDriverInfoByTagSN(@Query("TagSN")String DriverInfoByStr);

    // 기사 탑승처리
    @GET("CarService.asmx/SetDriverGetOn")
    Call<DriverGetOn> SetDriverGetOn(@Query("CarCode")String CarCode, @Query("DriverCode")String DriverCode);

    // 탑승 기사 목록 가져오기
    @GET("CarService.asmx/GetGetOnDriverList")
    Call<DriverList> GetGetOnDriverList(@Query("CarCode")String CarCode);

    // 기사 대기열 배차
    @GET("CarService.asmx/GetRequestVehicleDriverList")
    Call<DriverList> GetRequestVehicleDriverList(@Query("CarCode")String CarCode);

    // 기사 API 버전체크
    @GET("CarService.asmx/DriverAppVersionCheck")
    Call<VersionCheck> DriverAppVersionCheck(
            @Query("linenumber")String linenumber,
            @Query("os")String os,
            @Query("osVersion")String osVersion,
            @Query("appVersion")String appVersion,
            @Query("versionType")String versionType
    );

    // 위치와 탑승인원 정보 서버에 전송
    @GET("CarService.asmx/SetReportLocation")
    Call<LocationInfo> SetReportLocation(@Query("CarCode")String CarCode,
                                         @Query("Latitude")String Latitude,
                                         @Query("Longitude")String Longitude,
                                         @Query("PassengerCount")String PassengerCount);

    // 경로정보 얻기
    // CarRouteInfo(CarCode string) RouteInfo
    @GET("CarService.asmx/CarRouteInfo")
    Call<RouteInfo> RouteInfo(
            @Query("CarCode")String CarCode
    );

    // 기사 나가는 순서 가져오기
    @GET("CarService.asmx/GetCarPickupWorkList")
    Call<DriverList> GetCarPickupWorkList(@Query("CarCode")String CarCode);

    // 기사 나가는 순서 서버로 전송
    @GET("CarService.asmx/SetCarPickupWorkListSendYN")
    Call<BasicMessage> SetCarPickupWorkListSendYN(@Query("CarCode")String CarCode);

    // 1인 기사 탑승처리와 하차 처리
    @GET("CarService.asmx/SetDriverGetOnOff")
    Call<BasicMessage> SetDriverGetOnOff(
            @Query("CarCode")String CarCode,
            @Query("DriverCode")String DriverCode,
            @Query("Type")int Type
    );

    // 단독기사 - 읽어드린 태그와 해당기사를 매칭.
    @GET("CarService.asmx/SetDriverTagSN")
    Call<BasicMessage> SetDriverTagSN(
            @Query("Code")String Code,
            @Query("TagSN")String TagSN
    );

    // 차량 가득참 설정
    @GET("CarService.asmx/SetCarIsFull")
    Call<CarIsFullinfo> SetCarIsFull(@Query("CarCode")String CarCode,
                                @Query("IsFull")int IsFull);

    // 차량 마일리지 설정
    @GET("CarService.asmx/SetCarMileage")
    Call<CheckEndedWorking> SetCarMileage(
            @Query("CarCode")String CarCode,
            @Query("Type")String Type,
            @Query("Mileage")String Mileage
    );

    // 기사 나가는 순서 가져오기
    @GET("CarService.asmx/GetCarPickupWork")
    Call<CarPickupWork> GetCarPickupWork(@Query("CarCode")String CarCode);
    
    // 기사 나가는 순서 서버로 전송
    @GET("CarService.asmx/SetCarPickupWorkSendYN")
    Call<BasicMessage> SetCarPickupWorkSendYN(@Query("CarCode")String CarCode);

    // 기사 하차 처리
    @GET("CarService.asmx/SetDriverGetOff")
    Call<DriverGetOff> SetDriverGetOff(
            @Query("CarCode")String CarCode,
            @Query("DriverCode")String DriverCode,
            @Query("Type")int Type
    );

    // 근무 종료 체크
    @GET("CarService.asmx/GetIsEndedWorking")
    Call<CheckEndedWorking> GetIsEndedWorking(@Query("CarCode")String CarCode);

    // 기사 배차 리스트 가져오기
    @GET("CarService.asmx/GetDriverDistributionList")
    Call<DriverDistributionList> GetDriverDistributionList(@Query("CarCode")String CarCode);

    // 에러값 서버에 전송.
    @GET("CarService.asmx/ReportUncaughtException")
    Call<BasicMessage> ReportUncaughtException(
            @Query("Name")String Name,
            @Query("Message")String Message,
            @Query("StackTrace")String StackTrace,
            @Query("Code")String Code
    );

    // 기사 풀 리스트
    @GET("CarService.asmx/GetDriverPoolList")
    Call<DriverPoolListMessage> GetDriverPoolList(@Query("StaffCode")String StaffCode);

    // 전화번호로 로그인
    @GET("CarService.asmx/RequestCarLoginPhoneNumberV2")
    Call<LoginInfo> RequestCarLoginPhoneNumber(@Query("PhoneNumber")String PhoneNumber,
                                                   @Query("AgencyCode")String AgencyCode);

    /**
     * Takes only the car code, like most lookups here. The shape of the reply is defined entirely
     * by DriverGetOnOffSoundList.
     */
    @GET("CarService.asmx/GetDriverGetOnOffSoundList")
    Call<DriverGetOnOffSoundList> GetDriverGetOnOffSoundList(
            @Query("CarCode")String CarCode
    );

    // 근무 시작 체크
    @GET("CarService.asmx/GetIsStartedWorking")
    Call<CheckEndedWorking> GetIsStartedWorking(@Query("CarCode")String CarCode);


    //차량코드를 넣어주면 내 정보를 가져옴
    @GET("CarService.asmx/GetMyInfo")
    Call<MyInfoMessage> GetMyInfo(
            @Query("CarCode")String CarCode
    );

    //차량 상태를 바꿔줌
    @GET("CarService.asmx/SetCarState")
    Call<CarStateMessage> SetCarState(
            @Query("CarCode")String CarCode,
            @Query("State")String State
    );

    //기사Id로 기사 정보를 가져옴
    @GET("CarService.asmx/GetDriverInfoById")
    Call<DriverInfoBy> GetDriverInfoById(@Query("Id")String DriverInfoByStr);
}
