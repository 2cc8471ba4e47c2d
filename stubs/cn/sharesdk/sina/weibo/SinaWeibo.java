// Stand-in for ShareSDK's Weibo platform (cn.sharesdk.sina.weibo): a share service, not rebuilt. Only its share parameters are used.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static class ShareParams {
        public String text;
        public String imageUrl;
    }
}
