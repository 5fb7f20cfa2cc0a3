/*
 * Runs a four-choice vocabulary quiz over the words the database reports as waiting, and records
 * each answer as a step change on that word. onCreate sets up the ad banner or hides the no-ads
 * prompt, gathers the four answer buttons in order, then calls loadWords before nextQuestion,
 * because nextQuestion reads pendingWords and the option lists that loadWords fills. Each button
 * handler passes its index to checkAnswer. checkAnswer either stores the new step and moves on, or
 * highlights the right and chosen buttons and waits for another tap. The activity finishes itself
 * once no waiting words remain.
 */
package base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.model.AppUtils;
import app.model.SearchRequest;
import app.storage.DictionaryDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.multitran.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class CheckActivity extends AppCompatActivity {
    ArrayList<Button> answerButtons;
    ArrayList<String> wordOptions;
    ArrayList<String> translationOptions;
    Button answerButton1;
    Button answerButton2;
    Button answerButton3;
    Button answerButton4;
    TextView wordView;
    DictionaryDatabase db;
    SearchRequest currentWord;
    /**
     * Words still to ask in this session; nextQuestion removes each word as it is shown, so no
     * word repeats before the activity ends.
     */
    ArrayList<SearchRequest> pendingWords;
    /**
     * Index from 0 to 3 of the button that holds the right answer for the current question.
     */
    int correctIndex;
    /**
     * Set once the current question has been answered; while it is true, any answer button tap
     * just moves on to the next question.
     */
    boolean answered = false;
    private AdView adView;
    private TextView noAdsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trainer_check);
        db = new DictionaryDatabase(this);
        adView = (AdView) this.findViewById(R.id.adViewCheck);
        noAdsText = (TextView) this.findViewById(R.id.tvWithoutReclameCheck);
        if (AppUtils.isFreeVersion(getApplicationContext())) {
            try {
                // The no-ads text is hidden only after an ad actually loads, so it stays in view
                // if loading fails.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            adView.setVisibility(View.VISIBLE);
                            noAdsText.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }
        } else {
            noAdsText.setVisibility(View.GONE);
        }

        answerButton1 = (Button) this.findViewById(R.id.btnVertaling1);
        answerButton2 = (Button) this.findViewById(R.id.btnVertaling2);
        answerButton3 = (Button) this.findViewById(R.id.btnVertaling3);
        answerButton4 = (Button) this.findViewById(R.id.btnVertaling4);
        wordView = (TextView) this.findViewById(R.id.tvCheckWoord);
        answerButtons = new ArrayList<>();
        wordOptions = new ArrayList<>();
        translationOptions = new ArrayList<>();
        answerButtons.add(answerButton1);
        answerButtons.add(answerButton2);
        answerButtons.add(answerButton3);
        // The list order matches the indexes that the btnN_Click handlers pass to checkAnswer.
        answerButtons.add(answerButton4);
        loadWords();
        nextQuestion();
    }

    public void without_ads_onClick(View v) {
        AppUtils.openProInMarket(this);
    }

    @SuppressLint("DefaultLocale")
    private void loadWords() {
        ArrayList<SearchRequest> allWords = db.getWords(0);
        pendingWords = db.getWaitingWords();
        // Mode 0 entries hold the word in the name and the translation in the description, and
        // other modes swap them, so each list gathers one kind of text.
        for (SearchRequest sr : allWords) {
            if (sr.getMode() == 0) {
                wordOptions.add(sr.getName().toLowerCase());
                translationOptions.add(sr.getDescription().toLowerCase());
            } else {
                // Mooi lijstje maken met alle vertalingen
                translationOptions.add(sr.getName().toLowerCase());
                wordOptions.add(sr.getDescription().toLowerCase());
            }
        }
        // Als het aantal woorden in de wordoptions lijst minder dan 4 is
        if (wordOptions.size() < 4) {
            int size = wordOptions.size();
            for (int i = 0; i < (4 - size); i++) {
                // En de lijst aanvullen
                wordOptions.add("Добавьте больше слов " + i);
            }
        }
        // Als het aantal woorden in de translationoptions lijst minder dan 4 is
        if (translationOptions.size() < 4) {
            int size = translationOptions.size();
            for (int i = 0; i < (4 - size); i++) {
                // En de lijst aanvullen
                translationOptions.add("Добавьте больше слов " + i);
            }
        }
    }

    /**
     * Picks three distinct entries other than answer; when options hold fewer, the rest are the
     * fillers that loadWords uses. The returned order follows the HashSet.
     */
    private String[] pickWrongAnswers(ArrayList<String> options, String answer) {
        // others holds the distinct candidates besides the answer, and its size caps how many
        // distinct picks the loop below can reach.
        Set<String> others = new HashSet<>(options);
        others.remove(answer);
        Set<String> results = new HashSet<>();
        // Draws by index until the set holds three distinct non-answer entries, or all of them
        // when fewer exist; for example, with options a, b, c, d and answer b, it stops once a, c
        // and d have been drawn.
        do {
            int randomIndex = new Random().nextInt(options.size());
            String randomItem = options.get(randomIndex);
            if (!randomItem.equals(answer))
                results.add(randomItem);
        } while (results.size() != Math.min(3, others.size()));
        // When fewer than three were found, numbered fillers top up the set; a filler already
        // present is not added, so i keeps rising until the count reaches three.
        for (int i = 0; results.size() < 3; i++)
            results.add("Добавьте больше слов " + i);
        return results.toArray(new String[results.size()]);
    }

    private void nextQuestion() {
        resetButtons();
        // An empty queue ends the session.
        if (pendingWords.size() == 0) {
            this.finish();
        } else {
            final Random random = new Random();
            int randomIndex = random.nextInt(pendingWords.size());
            currentWord = pendingWords.get(randomIndex);
            pendingWords.remove(randomIndex);
            wordView.setText(currentWord.getName().toLowerCase());
            // The right answer goes on a random button.
            correctIndex = random.nextInt(4);
            int mode = currentWord.getMode();
            // Wrong answers come from the list built from the same field as getDescription() for
            // this mode, so all four buttons show the same kind of text.
            String[] wrongAnswers = pickWrongAnswers(mode == 1 ? wordOptions : translationOptions, currentWord.getDescription());
            int wrongIndex = 0;
            // The three wrong answers fill the other buttons in order; for example, with
            // correctIndex 2, buttons 0, 1 and 3 get wrongAnswers 0, 1 and 2.
            for (int i = 0; i < answerButtons.size(); i++) {
                if (i == correctIndex) {
                    answerButtons.get(i).setText(currentWord.getDescription());
                } else {
                    answerButtons.get(i).setText(wrongAnswers[wrongIndex]);
                    wrongIndex++;
                }
            }
            answered = false;
        }
    }

    private void checkAnswer(int answerChosen) {
        // A tap after a wrong answer only moves on, so the highlighted buttons stay visible until
        // the user taps again.
        if (answered) {
            nextQuestion();
        } else {
            // getStep() holds the step here; a correct answer lowers it, and reaching -4
            // marks the word learned, e.g. -3 becomes -4.
            int answerStep = currentWord.getStep();
            answered = true;
            if (correctIndex == answerChosen) {
                answerStep--;
                if (answerStep == -4) {
                    db.markLearned(currentWord.getId());
                } else {
                    db.setStep(currentWord.getId(), answerStep);
                }
                // A correct answer moves straight on, so its buttons are never highlighted.
                nextQuestion();
            } else {
                // The right button gets the correct colour and the chosen button the wrong colour;
                // resetButtons restores both at the next question.
                answerButtons.get(correctIndex).setBackgroundResource(R.color.goed_color);
                answerButtons.get(correctIndex).setTextColor(getResources().getColor(R.color.wit));
                answerButtons.get(answerChosen).setBackgroundResource(R.color.niet_goed_color);
                answerButtons.get(answerChosen).setTextColor(getResources().getColor(R.color.wit));
                // A wrong answer raises the step by one unless it is -1; for example, -3 becomes
                // -2, while -1 stays -1.
                if (answerStep != -1) {
                    answerStep++;
                }
                // This check mirrors the correct branch, so either outcome writes the step or the
                // learned mark to the database at once.
                if (answerStep == -4) {
                    db.markLearned(currentWord.getId());
                } else {
                    db.setStep(currentWord.getId(), answerStep);
                }
            }
        }
    }

    /**
     * Each layout click handler passes its button's position in answerButtons.
     */
    public void btn1_Click(View v) {
        checkAnswer(0);
    }

    public void btn2_Click(View v) {
        checkAnswer(1);
    }

    public void btn3_Click(View v) {
        checkAnswer(2);
    }

    public void btn4_Click(View v) {
        checkAnswer(3);
    }

    /**
     * Skips to a new question without writing any step for the current word.
     */
    public void btnCheckNext_Click(View v) {
        nextQuestion();
    }

    /**
     * Restores the default background and grey text on all four buttons, which clears the
     * highlights left by a wrong answer.
     */
    public void resetButtons() {
        for (Button b : answerButtons) {
            b.setBackgroundResource(R.drawable.selector);
            b.setTextColor(getResources().getColor(R.color.grijs));
        }
    }
}
