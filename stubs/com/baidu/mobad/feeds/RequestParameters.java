// Stand-in for the Baidu ad SDK (com.baidu.mobad*): an ad service, not rebuilt. No ad server is reached, so every request fails.
package com.baidu.mobad.feeds;

public class RequestParameters {
    private final boolean confirmDownloading;

    RequestParameters(Builder builder) {
        this.confirmDownloading = builder.confirmDownloading;
    }

    public static class Builder {
        private boolean confirmDownloading;

        public Builder confirmDownloading(boolean confirm) {
            this.confirmDownloading = confirm;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
