/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.map;

public enum CameraAnimation {
    Easing
}
