/*
 * Runnable wrapper that calls VoipService.executeUploadCalllog when it is posted or scheduled.
 */
package com.daltedex.smartdialer.voip;

class UploadCalllogRunnable implements Runnable {

    final VoipService service;

    UploadCalllogRunnable(VoipService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.executeUploadCalllog();
    }
}
