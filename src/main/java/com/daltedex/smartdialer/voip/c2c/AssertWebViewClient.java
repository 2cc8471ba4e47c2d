/*
 * Decides how a WebView hosted by an AssertWebView handles each navigation and each local resource
 * request. shouldOverrideUrlLoading sorts a URL by prefix. Some local-provider links, and http or
 * provider targets that differ from host.url, go to host.callback.onProgressChanged. tel: links go
 * to TelCallRunnable on the UI thread, other non-http schemes open an external ACTION_VIEW
 * activity, and the rest load in place. shouldInterceptRequest serves ctlocal: provider URLs from
 * the app's files/webpages folder, and page start and finish events are forwarded to host.callback
 * when one is set.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.daltedex.smartdialer.websearch.WebSearchController;
import com.daltedex.smartdialer.websearch.WebSearchUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class AssertWebViewClient extends WebViewClient
{
	/**
	 * Host whose activity, callback, url and loadProgress every decision below reads.
	 */
	final AssertWebView host;
	
	AssertWebViewClient(AssertWebView view)
	{
		host = view;
	}
	
	@Override  
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		// 检查容器是否挂载
		if (host.getActivity() == null || host.callback == null)
		{
			// Returning true stops the WebView from loading, so nothing navigates while no
			// activity or callback is attached.
			return true;
		}
		
		// example-app: URLs are consumed here unless WebSearchController lists the full URL;
		// listed ones fall through to the checks below.
		if (url.startsWith("example-app:") 
				&& !WebSearchController.isWhitelistedUrl(url))
		{
			// 处理前缀为"example-app:"的URL
			final String need = url.substring("example-app:".length());
			if (need.startsWith("content://local.file.provider/"))
			{
				// 本地页面
				host.callback.onProgressChanged(need + "/index.html", host.loadProgress);
			}
			return true;
		}
		
		// 点击电话链接
	    if (!TextUtils.isEmpty(url) && url.startsWith("tel:"))
	    {
	      final String num = url.substring("tel:".length());
	      // A bare "tel:" leaves num empty, so the link is consumed without running anything.
	      if (!TextUtils.isEmpty(num))
	      {
	        host.getActivity().runOnUiThread(new TelCallRunnable(this, num));
	      }
	      return true;
	    }
	    
	    // 去掉ctlocal前缀
	    String target = url;
	    // Only target loses the ctlocal: prefix; the whitelist and scheme checks below still test
	    // the original url.
	    if (url.startsWith("ctlocal:"))
	    {
	      target = url.substring("ctlocal:".length());
	    }
	    
	    // Targets failing isNotTelLink are consumed by the else branch without loading.
	    if (WebSearchUrls.isNotTelLink(target))
	    {
	  		if ((target.startsWith("http") || target.startsWith(WebSearchUrls.getLocalProviderRoot())) 
	  				&& host.url != null
	  				&& !host.url.equals(target)
	  				&& !WebSearchController.isWhitelistedUrl(url))
	  		{
	  			// 交给回调加载
	  			host.callback.onProgressChanged(target, host.loadProgress);
	  			return true;
	  		}
	  			
	  		// Any other scheme, including a ctlocal: URL that reaches here, is handed to an
	  		// external activity rather than loaded.
	  		if (!url.startsWith("http:") && !url.startsWith("https:"))
	  		{
		  		try 
		  		{
		  			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		      	host.startActivity(intent);
		      	
		      	// When the launching intent sets EXTRA_JUMP_OUTSIDE_FINISH, the host activity
		      	// closes without a transition animation once the external activity starts.
		      	boolean jumpOutsideFinish = host.getActivity().getIntent().getBooleanExtra("EXTRA_JUMP_OUTSIDE_FINISH", false);
		        if (jumpOutsideFinish )
		        {
		            host.getActivity().overridePendingTransition(0, 0);
		            host.getActivity().finish();
		        }
					} 
		  		catch (Exception e)
					{
						// A failure, such as no activity for the scheme, is only printed, and the
						// URL is still consumed.
						e.printStackTrace();
					}
		  		return true;
	  		}
	  			
	  		return super.shouldOverrideUrlLoading(view, target);
	  	}
	    else 
	    {
	    	return true;
	    }
	}
    
    @Override
    public void onReceivedError(WebView view, int errorCode,
    		String description, String failingUrl)
    {
    	super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error)
	{
		// Every certificate error cancels the load instead of proceeding.
		handler.cancel();
	}
    
    @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
		// Page events that arrive before a callback is attached are dropped.
		if (host.callback != null)
    	{
    		host.callback.onPageStarted(view, url, favicon);
    	}
    }
    
    @Override
	public void onPageFinished(WebView view, String url)
    {
		if (host.callback != null)
		{
			host.callback.onPageFinished(view, url);
		}
    }

	@Override
	public void onLoadResource(WebView view, String url)
	{
		super.onLoadResource(view, url);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
	{
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url)
	{
		// The default response is returned unchanged unless a local file is found below.
		WebResourceResponse response = super.shouldInterceptRequest(view, url);
		if (url != null && url.startsWith("ctlocal:"))
		{
			final String suffix = "content://local.file.provider/";
			if (url.contains(suffix))
			{
				String res = url.substring(url.indexOf(suffix) + suffix.length());
				final String base = host.getActivity().getFilesDir().getAbsolutePath() + File.separator + "webpages";
				final String path = base + File.separator + res;
				try
				{
					if (isInsideFolder(new File(base), new File(path)))
					{
						FileInputStream fis = new FileInputStream(path);
						// Every served file is labelled application/javascript in UTF8, whatever
						// its extension.
						response = new WebResourceResponse("application/javascript", "UTF8", fis);
					}
				}
				catch (FileNotFoundException e)
				{
					// A missing file leaves the default response in place.
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Canonical paths resolve ".", ".." and symlinks. The appended separator rejects the folder
	 * itself and siblings such as "webpages2". For example, base/../x resolves outside base and
	 * returns false, and an IOException also returns false.
	 */
	private static boolean isInsideFolder(File base, File file)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			return file.getCanonicalPath().startsWith(basePath + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
