package com.mibedex.navermap.arraylist;

/**
 * 예약 주소 목록 리스트 Class
 *
 */
public class AddrList {
    /**
     * Every value is stored exactly as passed, with no null or format check. Coordinates, times
     * and the fee are kept as text, and any parsing is left to whoever reads them.
     */
    private int allocid;
    private String strPoi;
    private String strAddr;
    private String strPoiOption;
    private String strX;
    private String strY;
    
    private String endPoi;
    private String endAddr;
    private String endPoiOption;
    private String endX;
    private String endY;
    
    /**
     * Times are opaque strings, so comparing or sorting them depends on the callers all using one
     * format.
     */
    private String startTime;
    private String endTime;
    private int status;
    private int carType;
    private String reserveTime;
    private String acceptTime;
    private String totalFee;
    private String carNo;
    private String type;
    private int nReturnType;

    /**
     * All 21 arguments are positional. Many neighbouring ones are Strings (reserveTime,
     * acceptTime, totalFee, carNo), so swapping two of them still compiles but silently mixes up
     * values. Note that nReturnType comes before type here, the reverse of the field order.
     */
    public AddrList(int allocid, String strPoi, String strAddr, String strPoiOption, String strX, String strY, String endPoi, String endAddr, String endPoiOption, String endX, String endY,
                    String startTime, String endTime, int status, int carType, String reserveTime, String acceptTime, String totalFee, String carNo, int nReturnType, String type) {
        this.allocid = allocid;
        this.strPoi = strPoi;
        this.strAddr = strAddr;
        this.strPoiOption = strPoiOption;
        this.strX = strX;
        this.strY = strY;
        
        this.endPoi = endPoi;
        this.endAddr = endAddr;
        this.endPoiOption = endPoiOption;
        this.endX = endX;
        this.endY = endY;

        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.carType = carType;
        this.reserveTime = reserveTime;
        this.acceptTime = acceptTime;
        this.totalFee = totalFee;
        this.carNo = carNo;
        this.type = type;
        this.nReturnType = nReturnType;
    }

    /**
     * Method   : getAcceptTime 
     * 접수 시간 수신 함수
     * @return String - 접수 시간  
     */
    public String getAcceptTime() {
        return acceptTime;
    }

    /**
     * Method   : getAllocid 
     * 예약 아이디 수신 함수
     * @return int - 예약 아이디 
     */
    public int getAllocid() {
        return allocid;
    }

    /**
     * Method   : getCarNo 
     * 차량 번호 수신 함수
     * @return String - 차량 번호  
     */
    public String getCarNo() {
        return carNo;
    }

    /**
     * Method   : getCarType 
     * 차종 수신 함수
     * @return int - 차종  
     */
    public int getCarType() {
        // There is no setter for carType, so the value given to the constructor is fixed for the
        // life of the object.
        return carType;
    }

    /**
     * Method   : getEndAddr 
     * 도착 주소  수신 함수
     * @return String - 도착 주소
     */
    public String getEndAddr() {
        return endAddr;
    }
    
    /**
     * Method   : getEndPoi 
     * endPoi 텍스트명 수신 함수
     * @return String - endPoi 텍스트명 
     */
    public String getEndPoi() {
        return endPoi;
    }

    /**
     * Method   : getEndPoiOption 
     * endPoi 옵션 텍스트명 수신 함수
     * @return String - endPoi 옵션 텍스트명
     */
    public String getEndPoiOption() {
        return endPoiOption;
    }
    
    /**
     * Method   : getEndTime 
     * 도착 시간 수신 함수
     * @return String - 도착 시간
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Method   : getEndX 
     * 도착 X좌표 수신 함수
     * @return endX - 도착 X좌표
     */
    public String getEndX() {
        return endX;
    }

    /**
     * Method   : getEndY 
     * 도착 Y좌표 수신 함수
     * @return endY - 도착 Y좌표
     */
    public String getEndY() {
        return endY;
    }
    
    /**
     * Method   : getReserveTime 
     * 예약 시간 수신 함수
     * @return reserveTime - 예약 시간
     */
    public String getReserveTime() {
        return reserveTime;
    }

    /**
     * Method   : getReturnType 
     * 왕복 타입 수신 함수
     * @return int - 왕복 타입
     */
    public int getReturnType() {
        // Backed by nReturnType, which has no setter and therefore only changes by building a new
        // AddrList.
        return nReturnType;
    }

    /**
     * Method   : getStartTime 
     * 승차 시간 수신 함수
     * @return String - 승차 시간
     */
    public String getStartTime() {
        return startTime;
    }
    
    /**
     * Method   : getStatus 
     * 상태값 수신 함수
     * @return int - 상태값
     */
    public int getStatus() {
        // status is a raw int whose meaning is not checked here, so any value passed in is kept as
        // is.
        return status;
    }

    /**
     * Method   : getStrAddr 
     * 승차 주소 수신 함수
     * @return String - 승차 주소
     */
    public String getStrAddr() {
        return strAddr;
    }

    /**
     * Method   : getStrPoi 
     * 승차 명칭 수신 함수
     * @return String - 승차 명칭
     */
    public String getStrPoi() {
        return strPoi;
    }

    /**
     * Method   : getStrPoiOption 
     * 승차 옵션 텍스트명 수신 함수
     * @return String - 승차 옵션 텍스트명
     */
    public String getStrPoiOption() {
        return strPoiOption;
    }
    
    /**
     * Method   : getStrX 
     * 승차 X좌표 수신 함수
     * @return strX - 승차 X좌표
     */
    public String getStrX() {
        return strX;
    }

    /**
     * Method   : getStrY 
     * 승차 Y좌표 수신 함수
     * @return strY - 승차 Y좌표
     */
    public String getStrY() {
        return strY;
    }
    
    /**
     * Method   : getTotalFee 
     * 요금 수신 함수
     * @return String - 요금
     */
    public String getTotalFee() {
        // The fee is a String, so it must be parsed before any arithmetic and is returned exactly
        // as it was set.
        return totalFee;
    }

    /**
     * Method   : getType 
     * 예약 타입 수신 함수
     * @return String - 예약 타입
     */
    public String getType() {
        // type is a String, separate from the int return type, and it can be replaced through
        // setType.
        return type;
    }
    
    
    /**
     * Method   : setAcceptTime 
     * 접수 시간 설정 함수
     * @param acceptTime the acceptTime to set
     */
    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }
    
    /**
     * Method   : setAllocid 
     * 예약 아이디 설정 함수
     * @param allocid the allocid to set
     */
    public void setAllocid(int allocid) {
        this.allocid = allocid;
    }

    /**
     * Method   : setCarNo 
     * 차량 번호 설정 함수
     * @param carNo the carNo to set
     */
    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    /**
     * Method   : setEndAddr 
     * 도착 주소 설정 함수
     * @param endAddr the endAddr to set
     */
    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }
    
    /**
     * Method   : setEndPoi 
     * 도착 명칭 설정 함수
     * @param endPoi - 도착 텍스트명 
     */
    public void setEndPoi(String endPoi) {
        this.endPoi = endPoi;
    }
    
    /**
     * Method   : setEndPoiOption 
     * 도착 옵션 텍스트 설정 함수
     * @param endPoiOption - 도착 옵션 텍스트 
     */
    public void setEndPoiOption(String endPoiOption) {
        this.endPoiOption = endPoiOption;
    }

    /**
     * Method   : setEndTime 
     * 도착 시간 설정 함수
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    
    /**
     * Method   : setEndX 
     * 도착 X좌표 설정 함수
     * @param endX - 도착 X좌표
     */
    public void setEndX(String endX) {
        this.endX = endX;
    }

    /**
     * Method   : setEndY 
     * 도착 Y좌표 설정 함수
     * @param endY - 도착 Y좌표
     */
    public void setEndY(String endY) {
        this.endY = endY;
    }

    /**
     * Method   : setReserveTime 
     * 예약 시간 설정 함수
     * @param reserveTime the reserveTime to set
     */
    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    /**
     * Method   : setStartTime 
     * 승차 시간 설정 함수
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Method   : setStatus 
     * 상태 설정 함수
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Method   : setStrAddr 
     * 승차 주소 설정 함수
     * @param strAddr the strAddr to set
     */
    public void setStrAddr(String strAddr) {
        this.strAddr = strAddr;
    }

    /**
     * Method   : setStrPoi 
     * 승차 명칭 설정 함수
     * @param strPoi the strPoi to set
     */
    public void setStrPoi(String strPoi) {
        this.strPoi = strPoi;
    }
    
    /**
     * Method   : setStrPoiOption 
     * 승차 옵션 텍스트 설정 함수
     * @param strPoiOption 승차 옵션 텍스트 
     */
    public void setStrPoiOption(String strPoiOption) {
        this.strPoiOption = strPoiOption;
    }
    
    /**
     * Method   : setStrX 
     * 승차 X좌표 설정 함수
     * @param strX - 승차 X좌표
     */
    public void setStrX(String strX) {
        this.strX = strX;
    }

    /**
     * Method   : setStrY 
     * 승차 Y좌표 설정 함수
     * @param strY - 승차 Y좌표
     */
    public void setStrY(String strY) {
        this.strY = strY;
    }
    
    /**
     * Method   : setTotalFee 
     * 요금 설정 함수
     * @param totalFee the totalFee to set
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Method   : setType 
     * 접수 타입 설정 함수
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }
}
