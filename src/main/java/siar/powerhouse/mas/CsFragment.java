/*
 * Shows a help page in a WebView with JavaScript on, choosing the page by Global.Domain. When the
 * domain matches a fixed host name, it POSTs the agent phone and the vStrMD5Password value from
 * Global as a form body. Otherwise it loads a fixed public page with GET.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import siar.powerhouse.mas.library.Global;

public class CsFragment extends Fragment {
	
	WebView webView;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cs, container, false);
        webView = (WebView) rootView.findViewById(R.id.webViewCS);
        
       
		Global.POSISI_FRAGMENT = Global.FRAGMENT_SIGNIN;
		
		webView.getSettings().setJavaScriptEnabled(true); 
		if(Global.Domain.contentEquals("devel.service.example"))
		{
			webView.postUrl("https://203.0.113.20/payments/complaint/", ("agentphone="+Global.vStrfiPhone+"&pwd="+Global.vStrMD5Password).getBytes());
		}
		else
		{
			webView.loadUrl("http://www.portal.example/?cmd=public&sub=faq");
		}
		return rootView;
	 }
	
	
}
