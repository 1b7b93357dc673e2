/*
 * Lists the runtime permissions the app requests. Each constant carries its platform permission
 * string, an essential flag, and a user-facing title and explanation. Every constant is marked
 * essential, and both phone-number permissions share one title and detail.
 */
package com.mibedex.reserved.data;

//핸드폰 API별 권한종류
public enum PermissionData {
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE", true,"전화번호", "차량호출 시 사용자의 신원확인을 위해 전화번호를 수집 및 전송"),
    READ_PHONE_NUMBERS("android.permission.READ_PHONE_NUMBERS", true,"전화번호", "차량호출 시 사용자의 신원확인을 위해 전화번호를 수집 및 전송"),
    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION", true,"위치 서비스", "차량 호출 및 목적지 전송을 위해 필요"),
    CALL_PHONE("android.permission.CALL_PHONE", true,"전화걸기", "콜센터로 전화걸기"),
    POST_NOTIFICATIONS("android.permission.POST_NOTIFICATIONS", true,"알림", "배차결과를 받기 위해 필요");

    private String permission;
    private boolean isEssential;
    private String title;
    private String detail;

    PermissionData(String permission, boolean isEssential, String title, String detail) {
        this.permission = permission;
        this.isEssential = isEssential;
        this.title = title;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public String getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEssential() {
        return isEssential;
    }

    /**
     * Enum constants are single shared instances, so these setters change the text for every user
     * of the constant for the rest of the process.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
