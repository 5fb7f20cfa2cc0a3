/*
 * Shows the about screen: an action bar with a white title, the installed version name, and
 * tappable text rows that each start another activity through an Intent. onCreate binds the views,
 * hides the two payment rows unless AppUtils reports the free build, and registers this activity
 * as the click listener for each row. onClick then picks an action by view id: open this package's
 * store page, compose an email, open the paid edition's page, show a share chooser, or open the
 * privacy policy page.
 */
package base;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.model.AppUtils;

import com.suvorov.multitran.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
	TextView versionView;
	TextView sendMailView;
	TextView feedbackView;
	TextView sendLinkView;
	TextView payView;
	TextView payDiscView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
		ActionBar bar = getSupportActionBar();
		bar.setIcon(R.drawable.about);
		String title=getResources().getString(R.string.about);
        SpannableString spanString = new SpannableString(title);
        // The span colours the first 11 characters of the title white, so the title string
        // resource must be at least that long.
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		bar.setTitle(spanString);

		versionView=(TextView) findViewById(R.id.versie);
		sendMailView=(TextView) findViewById(R.id.tbSendMail);
		feedbackView=(TextView) findViewById(R.id.tbFeedback);
		payView=(TextView) findViewById(R.id.tbPay);
		payDiscView=(TextView)findViewById(R.id.tbPayDisc);
		sendLinkView=(TextView)findViewById(R.id.tbSendLink);
		// Only the free build keeps the pay row and its description visible; in the paid build
		// both are gone, so the listener set on payView below can never be reached by a tap.
		if (!AppUtils.isFreeVersion(this.getApplicationContext())) {
            payView.setVisibility(View.GONE);
            payDiscView.setVisibility(View.GONE);
        }
		sendLinkView.setOnClickListener(this);
		sendMailView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		payView.setOnClickListener(this);
		findViewById(R.id.nav_privacy_policy).setOnClickListener(this);
		try {
			// Flag 0 asks for no extra package details, and only versionName is read; the text
			// becomes the app name, then " v" and the version, padded with blank lines.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionView.setText("\n\n"+getResources().getString(R.string.app_name) +" v"+ pInfo.versionName+"\n");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the ids registered in onCreate; a click from any other view
		// does nothing.
		switch (v.getId()) {
			case R.id.tbFeedback:
                String packageName= getApplicationContext().getPackageName();
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens the store page for this app's own package.
                launchIntent.setData(Uri.parse("market://details?id=" + packageName));
                startActivity(launchIntent);
                break;
			case R.id.tbSendMail:
				Intent i = new Intent(Intent.ACTION_SENDTO,
						   Uri.fromParts("mailto","feedback@mail.example", null));
				i.putExtra(Intent.EXTRA_SUBJECT, "Multitran android feedback");
				startActivity(Intent.createChooser(i, "Send email..."));
				break;
			case R.id.tbPay:
				packageName= getApplicationContext().getPackageName();
				Intent buyIntent = new Intent(Intent.ACTION_VIEW);
				// The paid edition's page is looked up under this package name with "pro"
				// appended; for example, package x.y gives x.ypro.
				buyIntent.setData(Uri.parse("market://details?id=" + packageName+"pro"));
				startActivity(buyIntent);
				break;
			case R.id.tbSendLink:
				// Any failure to build or launch the share chooser is swallowed, and the screen
				// stays as it was.
				try {
					packageName= getApplicationContext().getPackageName();
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Multitran");
					String sAux = "\nРекомендую установить самый лучший словарь на андроид!\n\n";
					// The shared text carries a web store link built from this package name, so
					// the recipient can open it without the market scheme.
					sAux = sAux + "https://play.google.com/store/apps/details?id="+packageName+" \n\n";
					sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
					startActivity(Intent.createChooser(sendIntent, "Выберите вариант отправки"));
				} catch (Exception e) {
				}
				break;
			case R.id.nav_privacy_policy:
				// The policy page opens in whatever app handles a plain web link.
				Uri uri = Uri.parse("https://privacy.example/policy/");
				Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(googlePlay);
		}
	}

}
