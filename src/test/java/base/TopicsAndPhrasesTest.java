/*
 * Checks the topic and phrase screens under Robolectric. The topic test passes an HTML page to
 * TemaActivity in the "context" extra and reads the list it fills. The phrase tests store a page
 * in a temporary folder, serve it with PageServer, and point the "site.url" system property at
 * that server. They then run the main looper until PhraseActivity's list fills or its progress
 * header hides. tearDown clears the property and stops any server, so the next test starts without
 * them.
 */
package base;

import static base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.suvorov.multitran.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.PageServer;

@RunWith(RobolectricTestRunner.class)
public class TopicsAndPhrasesTest {
	/**
	 * Root of the folder that PageServer serves; the phrase test writes its page under "c/" plus
	 * the link that the activity is given.
	 */
	@Rule
	public TemporaryFolder pages = new TemporaryFolder();
	private PageServer server;

	@After
	public void tearDown() {
		System.clearProperty("site.url");
		// server stays null in the tests that start no server of their own; the unreachable-site
		// test stops its local server itself.
		if (server != null)
			server.stop();
	}

	/**
	 * Reads only the rows the ListView has laid out, not the adapter's count, and joins each row's
	 * two texts with "|"; the second text is trimmed because it may carry surrounding spaces.
	 */
	private static List<String> rows(ListView list, int name, int second) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(name)).getText() + "|"
					+ ((TextView) list.getChildAt(i).findViewById(second)).getText().toString().trim());
		return rows;
	}

	@Test
	public void topicsAreParsedSortedAndOpenTheirPhrases() throws Exception {
		// Three topics sit in the first table, each with its count in an italic "n" element; the
		// second table's row is expected to be left out ("Нет" never appears), and &nbsp; inside a
		// name must come out as a plain space.
		String page = "<html><body><div>Словарь&nbsp;Английский язык: <a href=\"m.exe?l1=1\">Тематики</a> </div>"
				+ "<table><tr><td width=\"25%\">&nbsp;&nbsp;<a href=\"m.exe?t=2\">Право</a><i class=\"n\">12</td>"
				+ "<td width=\"25%\"><a href=\"m.exe?t=1\">Общая&nbsp;лексика</a><i class=\"n\">7</td></tr>"
				+ "<tr><td width=\"25%\">&nbsp;&nbsp;<a href=\"m.exe?t=3\">Авиация</a><i class=\"n\">3</td></tr></table>"
				+ "<table><tr><td width=\"25%\">&nbsp;&nbsp;<a href=\"x\">Нет</a><i class=\"n\">1</td></tr></table>";
		Intent intent = new Intent(app(), TemaActivity.class).putExtra("context", page);
		final TemaActivity activity = Robolectric.buildActivity(TemaActivity.class, intent).setup().get();
		final ListView list = activity.findViewById(R.id.listViewTema);
		await(() -> list.getChildCount() > 0);

		// Rows come sorted by name, not by count: Авиация 3, Общая лексика 7, Право 12, whereas
		// the page lists Право first.
		assertEquals(List.of("Авиация|3", "Общая лексика|7", "Право|12"), rows(list, R.id.tvThemeWoord, R.id.tvThemeCount));
		assertEquals("Английский язык", activity.getSupportActionBar().getTitle().toString());
		// Position 1 of the sorted list is "Общая лексика", so the started PhraseActivity must
		// carry that name and its own href, not those of the first row on the page.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent phrases = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhraseActivity.class.getName(), phrases.getComponent().getClassName());
		assertEquals("Общая лексика", phrases.getStringExtra("NAME"));
		assertEquals("m.exe?t=1", phrases.getStringExtra("LINK"));
	}

	@Test
	public void phrasesAreFetchedFromTheSiteParsedAndCopied() throws Exception {
		// Script blocks with open HTML comments surround the table; the second row's English cell
		// has no width attribute but must still be read.
		String page = "<html><head><script><!--\n</script></head><body><table>"
				+ "<tr><td width=\"20%\">&nbsp;<a href=\"p1\">доброе утро</a></td><td width=\"80%\"><a href=\"p2\">good morning</a></td></tr>"
				+ "<tr><td width=\"20%\">&nbsp;<a href=\"p3\">спасибо</a></td><td><a href=\"p4\">thank you</a></td></tr>"
				+ "</table><script><!--\n</script></body></html>";
		File file = new File(pages.getRoot(), "c/m.exe?t=1");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), page.getBytes(StandardCharsets.UTF_8));
		server = new PageServer(0, pages.getRoot());
		System.setProperty("site.url", server.getUrl());

		Intent intent = new Intent(app(), PhraseActivity.class).putExtra("LINK", "m.exe?t=1").putExtra("NAME", "Общая лексика");
		final PhraseActivity activity = Robolectric.buildActivity(PhraseActivity.class, intent).setup().get();
		final ListView list = activity.findViewById(R.id.listViewPhrase);
		// The page is fetched off the main thread; await idles the looper up to 500 times, 10 ms
		// apart, until rows appear.
		await(() -> list.getChildCount() > 0);

		assertEquals(List.of("доброе утро|good morning", "спасибо|thank you"), rows(list, R.id.tvPhraseWoord, R.id.tvPhraseVertal));
		assertEquals(View.GONE, activity.findViewById(R.id.linlaHeaderProgressPhrase).getVisibility());
		assertEquals("Общая лексика", activity.getSupportActionBar().getTitle().toString());
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Dialog item 0 copies both texts joined by a newline, item 1 only the Russian phrase,
		// item 2 only the English one; trim drops any whitespace at the end.
		pick(0);
		assertEquals("спасибо\nthank you", clipboard().trim());
		list.performItemClick(list.getChildAt(1), 1, 0);
		pick(1);
		assertEquals("спасибо", clipboard());
		list.performItemClick(list.getChildAt(1), 1, 0);
		pick(2);
		assertEquals("thank you", clipboard().trim());
	}

	@Test
	public void aSiteThatCantBeReachedLeavesThePhrasesEmpty() throws Exception {
		// Takes a port that had a server and then closes it, so the fetch fails to connect; the
		// screen must still hide its progress and leave the list empty.
		PageServer stopped = new PageServer(0, pages.getRoot());
		System.setProperty("site.url", stopped.getUrl());
		stopped.stop();

		Intent intent = new Intent(app(), PhraseActivity.class).putExtra("LINK", "m.exe?t=1").putExtra("NAME", "Общая лексика");
		PhraseActivity activity = Robolectric.buildActivity(PhraseActivity.class, intent).setup().get();
		View progress = activity.findViewById(R.id.linlaHeaderProgressPhrase);
		await(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(0, ((ListView) activity.findViewById(R.id.listViewPhrase)).getCount());
	}
}
