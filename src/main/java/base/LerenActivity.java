/*
 * Runs a flashcard drill over the words returned by getLearningWords, drawing them in random order
 * without repeats and closing the screen once none remain. Each card first shows only its word;
 * the first press of either button reveals the translation with a right or wrong image and turns
 * the pressed button into an arrow, and the next press of either button moves on. answerShown
 * tracks which of these two phases the current card is in.
 */
package base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.AppUtils;
import app.model.SearchRequest;
import app.storage.DictionaryDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.multitran.R;

import java.util.ArrayList;
import java.util.Random;

public class LerenActivity extends AppCompatActivity {

    DictionaryDatabase db;
    /**
     * Cards still to show; each shown card is removed, so the list shrinks towards empty.
     */
    ArrayList<SearchRequest> cards;

    TextView wordView;
    TextView translationView;
    ImageButton goodButton;
    ImageButton wrongButton;
    ImageView imageView;

    SearchRequest currentCard;
    /**
     * False while the card's answer is hidden, true once it has been revealed.
     */
    boolean answerShown = false;
    private AdView adView;
    private TextView noAdsLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trainer_learn);

        db = new DictionaryDatabase(this);
        goodButton = (ImageButton) findViewById(R.id.btnGoed);
        wrongButton = (ImageButton) findViewById(R.id.btnNietGoed);
        wordView = (TextView) findViewById(R.id.tvTLWoord);
        translationView = (TextView) findViewById(R.id.tvTLVertaling);
        imageView = (ImageView) findViewById(R.id.ivTLimage);
        adView = (AdView)findViewById(R.id.adViewLearn);
        noAdsLabel = (TextView)findViewById(R.id.tvWithoutReclameLearn);

        if (AppUtils.isFreeVersion(getApplicationContext())) { //Free versie
            try {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            adView.setVisibility(View.VISIBLE);
                            noAdsLabel.setVisibility(View.GONE);
                        } catch (Exception ex) {
                        }
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception ex) {

            }
        } else { //Pro versie
            noAdsLabel.setVisibility(View.GONE);
        }

        // Cards must be loaded before showNextCard, which finishes the activity at once if the
        // list is empty.
        loadCards();
        showNextCard();
	}

    public void without_ads_onClick(View v){
        AppUtils.openProInMarket(this);
    }

    private void loadCards() {
        cards = db.getLearningWords();
    }

    private void showNextCard() {

        // Both buttons are reset because onAnswer swapped one of them to an arrow.
        goodButton.setImageResource(R.drawable.positief);
        wrongButton.setImageResource(R.drawable.negatief);

        if (cards.size() != 0) {
            Random random = new Random();
            // nextInt(size) gives 0 to size-1, and removing that index means no card is shown
            // twice.
            int number = random.nextInt(cards.size());
            currentCard = cards.get(number);
            cards.remove(number);

            wordView.setText(currentCard.getName());
            translationView.setText(currentCard.getDescription());
            translationView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            answerShown = false;
        } else {
            finish(); //Afsluiten als je alles geleerd hebt
        }
    }

    /**
     * First call for a card reveals the answer and marks it; the second call, whatever button,
     * shows the next card.
     */
    private void onAnswer(boolean good) {
        if (answerShown) {
            showNextCard();
        } else {
            currentCard.getStep();
            if (good) {
                imageView.setImageResource(R.drawable.goed);
                goodButton.setImageResource(R.drawable.pijl);
                // Only a correct answer changes the stored step of this card, setting it to -1.
                db.setStep(currentCard.getId(), -1);
            } else {
                imageView.setImageResource(R.drawable.nietgoed);
                wrongButton.setImageResource(R.drawable.pijl);
            }
            translationView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            answerShown = true;
        }
    }

    /**
     * Public and taking a View so each can serve as a click handler; both go through onAnswer.
     */
    public void btnGoed_Click(View v) {
        onAnswer(true);
    }

    public void btnNietGoed_Click(View v) {
        onAnswer(false);
    }
}
