/*
 * Checks the flashcard trainer (LerenActivity) and the quiz (CheckActivity) against a fresh
 * database. Each word's step is the last argument of insertDictionary. In these tests the
 * flashcards show words at step 0 and the quiz asks words at negative steps. startFromButton goes
 * through the dictionary screen, so the trainer gets the intent that screen builds.
 * backOnTheDictionary pauses and resumes that same screen and reads its recounted button labels.
 */
package base;

import static base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.SearchRequest;
import app.storage.DictionaryDatabase;

import com.suvorov.multitran.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrainerTest {
	private DictionaryDatabase db;
	/**
	 * Kept between calls so that backOnTheDictionary cycles the same screen that started the
	 * trainer.
	 */
	private ActivityController<WoordenboekActivity> dictionary;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
	}

	/** Starts the trainer that the dictionary screen's button starts. */
	private <T extends android.app.Activity> T startFromButton(int button, Class<T> type) {
		dictionary = Robolectric.buildActivity(WoordenboekActivity.class).setup();
		// Lets work posted during setup finish before the button is clicked.
		idle();
		dictionary.get().findViewById(button).performClick();
		// Robolectric only records the started intent; the trainer is then built from it by hand.
		Intent intent = shadowOf(dictionary.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T trainer = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return trainer;
	}

	private String backOnTheDictionary(int button) {
		// The screen recounts its buttons on resume; idle lets that work run before the label is
		// read.
		dictionary.pause().resume();
		idle();
		return ((Button) dictionary.get().findViewById(button)).getText().toString();
	}

	/**
	 * Gives the stored step, but 1 for a learned word, so a result of 1 means learned; a missing
	 * name fails with an AssertionError naming it.
	 */
	private int step(String name) {
		for (SearchRequest word : db.getWords(0))
			if (word.getName().equals(name))
				return word.isLearned() ? 1 : word.getStep();
		throw new AssertionError(name);
	}

	private static int image(ImageView view) {
		// Returns the resource id the drawable was built from, so it can be compared with
		// R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void flashcardsRevealThenMoveOn() {
		db.insertDictionary("cat", "0", 1, 0, "кот", 0);
		db.insertDictionary("house", "0", 1, 0, "дом", 0);
		LerenActivity leren = startFromButton(R.id.btnLeren, LerenActivity.class);
		TextView word = leren.findViewById(R.id.tvTLWoord);
		TextView translation = leren.findViewById(R.id.tvTLVertaling);
		ImageButton good = leren.findViewById(R.id.btnGoed);
		ImageButton wrong = leren.findViewById(R.id.btnNietGoed);

		String first = word.getText().toString();
		assertEquals(View.INVISIBLE, translation.getVisibility());
		// The first tap on "good" reveals the translation, shows the good image, turns the button
		// into the arrow and moves the word from step 0 to -1.
		good.performClick();
		assertEquals(View.VISIBLE, translation.getVisibility());
		assertEquals(first.equals("cat") ? "кот" : "дом", translation.getText().toString());
		assertEquals(R.drawable.goed, image(leren.findViewById(R.id.ivTLimage)));
		assertEquals(R.drawable.pijl, image(good));
		assertEquals(-1, step(first));

		// The tap on the arrow moves to the other card, whose translation is hidden again.
		good.performClick();
		String second = word.getText().toString();
		assertNotEquals(first, second);
		assertEquals(R.drawable.positief, image(good));
		assertEquals(View.INVISIBLE, translation.getVisibility());
		// A wrong answer shows the not-good image and leaves the word at step 0.
		wrong.performClick();
		assertEquals(R.drawable.nietgoed, image(leren.findViewById(R.id.ivTLimage)));
		assertEquals(R.drawable.pijl, image(wrong));
		assertEquals(0, step(second));
		wrong.performClick();
		// Tapping the arrow after the last card ends the trainer.
		assertTrue(leren.isFinishing());

		// One word is still at step 0 and one waits at -1, so each button counts 1.
		assertEquals("Учить (1)", backOnTheDictionary(R.id.btnLeren));
		assertEquals("Проверить (1)", backOnTheDictionary(R.id.btnChecken));
	}

	private static List<Button> answers(CheckActivity check) {
		List<Button> buttons = new ArrayList<Button>();
		for (int id : new int[] { R.id.btnVertaling1, R.id.btnVertaling2, R.id.btnVertaling3, R.id.btnVertaling4 })
			buttons.add(check.findViewById(id));
		return buttons;
	}

	/**
	 * With right true this returns the button showing text; with right false it returns the first
	 * button showing anything else.
	 */
	private static Button answer(CheckActivity check, String text, boolean right) {
		for (Button button : answers(check))
			if (button.getText().toString().equals(text) == right)
				return button;
		throw new AssertionError(text);
	}

	@Test
	public void quizAsksTheWaitingWordAmongFourAnswers() {
		// cat (-1) and house (-2) wait for the quiz; dog at step 0 only supplies a wrong answer,
		// and the fourth text must be made up.
		db.insertDictionary("cat", "0", 1, 0, "кот", -1);
		db.insertDictionary("house", "0", 1, 0, "дом", -2);
		db.insertDictionary("dog", "0", 1, 0, "собака", 0);
		CheckActivity check = startFromButton(R.id.btnChecken, CheckActivity.class);
		TextView word = check.findViewById(R.id.tvCheckWoord);

		String asked = word.getText().toString();
		String right = asked.equals("cat") ? "кот" : "дом";
		Set<String> texts = new HashSet<String>();
		int matching = 0;
		for (Button button : answers(check)) {
			texts.add(button.getText().toString());
			matching += button.getText().toString().equals(right) ? 1 : 0;
		}
		assertEquals(1, matching);
		assertEquals(4, texts.size());
		assertTrue(texts.containsAll(List.of("кот", "дом", "собака")));

		// The first click on a wrong answer colours the right button good and the chosen one not
		// good, both with white text; a second click moves on and the colours are gone.
		Button chosen = answer(check, right, false);
		Button correct = answer(check, right, true);
		chosen.performClick();
		int white = check.getResources().getColor(R.color.wit);
		assertEquals(check.getResources().getColor(R.color.goed_color), ((ColorDrawable) correct.getBackground()).getColor());
		assertEquals(check.getResources().getColor(R.color.niet_goed_color), ((ColorDrawable) chosen.getBackground()).getColor());
		assertEquals(white, correct.getCurrentTextColor());
		assertEquals(white, chosen.getCurrentTextColor());
		chosen.performClick();
		assertNotEquals(asked, word.getText().toString());
		assertFalse(answers(check).get(0).getBackground() instanceof ColorDrawable);

		ArrayList<View> next = new ArrayList<View>();
		// The "Далее" button ends the quiz; both words still count as waiting afterwards, so the
		// button reads 2.
		check.getWindow().getDecorView().findViewsWithText(next, "Далее", View.FIND_VIEWS_WITH_TEXT);
		next.get(0).performClick();
		assertTrue(check.isFinishing());
		assertEquals("Проверить (2)", backOnTheDictionary(R.id.btnChecken));
	}

	/** Answers the only waiting word once, at the step given, and gives its new step (1: learned). */
	private int answerAt(int step, boolean right) {
		db.insertDictionary("cat", "0", 1, 0, "кот", step);
		// Built with no intent: the only waiting word must be the one asked. The row is deleted
		// afterwards, so each call starts with an empty list.
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
		answer(check, "кот", right).performClick();
		int after = step("cat");
		db.deleteDictionary("" + db.getWords(0).get(0).getId());
		return after;
	}

	@Test
	public void stepRules() {
		// Right at -1 goes to -2 and right at -3 marks the word learned; wrong at -3 goes back to
		// -2 and wrong at -1 stays at -1.
		assertEquals(-2, answerAt(-1, true));
		assertEquals(1, answerAt(-3, true));
		assertEquals(-2, answerAt(-3, false));
		assertEquals(-1, answerAt(-1, false));
	}

	@Test
	public void quizMakesUpWrongAnswersWhenTooFewDifferFromTheAnswer() {
		// cat and kitten share "кот", so only two stored texts differ from the answer, and the
		// fourth button gets the filler text.
		db.insertDictionary("cat", "0", 1, 0, "кот", -1);
		db.insertDictionary("kitten", "0", 1, 0, "кот", 0);
		db.insertDictionary("dog", "0", 1, 0, "собака", 0);
		db.insertDictionary("house", "0", 1, 0, "дом", 0);
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();

		Set<String> texts = new HashSet<String>();
		for (Button button : answers(check))
			texts.add(button.getText().toString());
		assertEquals(Set.of("кот", "собака", "дом", "Добавьте больше слов 0"), texts);
	}
}
