package com.mibedex.reserved.gwangju;

import com.mibedex.service.SocketService;

/** This brand's socket service: Main names it, and SocketService.onDestroy stops it by that name. */
public class ClientService extends SocketService {
}
