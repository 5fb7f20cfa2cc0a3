/*
 * Shows the user's saved word lists from DictionaryDatabase in a list, filtered by the list type
 * picked in the action-bar navigation and, while the search field has text, by a search pattern.
 * Rows can be opened, swiped away to delete, or long-pressed to delete, copy, rename or set a
 * description, and the options menu exports all lists or imports them from a chosen ".md" file on
 * background tasks. Static fields (currentWords, wordAdapter, dictType, dictionaryDb, the two
 * buttons and phraseMenuItem) are shared so that the static removeAt and updateCounts can reach
 * them. Each reload or search replaces currentWords and wordAdapter and then refreshes the counts.
 */
package base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.WordAdapter;

import app.model.AppUtils;
import app.model.Article;
import app.model.Meaning;
import app.model.SearchRequest;
import app.model.Section;

import app.storage.DictionaryDatabase;
import app.storage.FileChooserDialog;
import app.storage.WordListStorage;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.multitran.R;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/*
Class working with currentWords
*/
public class WoordenboekActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

    // flag used to refresh the shown words after returning from LerenActivity or CheckActivity
    // needsRefresh == false -> the words are reloaded in the next onResume
    // set false when one of these activities is started, set true again in onResume
    static boolean needsRefresh = true;

    /**
     * Holds wordAdapter's rows; onCreate attaches the swipe-to-delete, click and long-click
     * handling to it.
     */
    private ListView listView;
    /**
     * Made visible, and noAdsText hidden, only once an ad has loaded in the free version.
     */
    private AdView adView;
    private TextView noAdsText;
    /**
     * Its text decides between searchWords, when non-empty, and reloadWords, when empty.
     */
    EditText searchEdit;
    /**
     * Its icon shows the action clean will take: remove when there is text, paste when the field
     * is empty.
     */
    ImageButton clearButton;
    /**
     * Static so that the static updateCounts can write the learning and waiting counts into their
     * labels.
     */
    static Button learnButton, checkButton;
    String[] spinnerItems;
    //This array list represents the current list of shown (or learned, or checking) currentWords
    static ArrayList<SearchRequest> currentWords;
    /**
     * Index of the selected navigation entry (0, 1 or 2), stored in userPrefs under "type" as a
     * string.
     */
    static int dictType; //selected list type
    /**
     * Assigned in onCreateOptionsMenu; updateCounts writes the word count into its condensed
     * title, so counts can only be shown once the menu exists.
     */
    static MenuItem phraseMenuItem;
    /**
     * userPrefs ("UserInfo") holds "type", "geupdate" and "ChoseLanguage"; defaultPrefs holds the
     * text size and colour for the list.
     */
    SharedPreferences userPrefs, defaultPrefs;
    /**
     * One shared instance, replaced on every onCreate and used by the static updateCounts.
     */
    static DictionaryDatabase dictionaryDb;
    /**
     * Read from "geupdate" and true when that key is absent, so the language reset in onCreate
     * runs on the first start.
     */
    boolean updateFlag;
    ActionBar actionBar;
    /**
     * One editor is reused, so a value put without a commit is written by whichever later commit
     * runs first on it.
     */
    SharedPreferences.Editor prefsEditor;
    int textSize;
    int textColor; // gets actual values from preferences
    /**
     * Rebuilt by every reload or search; deleteWord and removeAt act on whichever adapter is
     * current.
     */
    static WordAdapter wordAdapter;
    static String learnedLabel, checkLabel; // labels loaded from string resources
    /**
     * Combined with the learning count in updateCounts, for example "<learnLabel> (5)".
     */
    static String learnLabel;
    Menu menu;

    /**
     * Sets up the list, ads, preferences and listeners. dictType is read before the navigation
     * callbacks are set, so setSelectedNavigationItem can restore the stored entry, and
     * loadPreferences runs before any adapter is built because the adapters take textSize and
     * textColor.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woordenboek);

        actionBar = this.getSupportActionBar();
        actionBar.setIcon(R.drawable.dict);
        // list navigation
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The order of these entries fixes the dictType values: position 0, 1 and 2 is what
        // onNavigationItemSelected stores and what getWords and countWords receive.
        spinnerItems = new String[] {getResources().getString(R.string.alle_woorden), getResources().
                getString(R.string.leren), getResources().getString(R.string.geleerd)};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item,
                spinnerItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Overwrites the static reference used by the static helpers with a database bound to this
        // activity.
        dictionaryDb = new DictionaryDatabase(WoordenboekActivity.this);

        adView = (AdView)findViewById(R.id.adViewWoordenboek);
        noAdsText = (TextView)findViewById(R.id.tvWithoutReclameWoordenboek);


        // Any exception while setting up or loading the ad is swallowed, so onCreate goes on
        // either way; in the paid version the no-ads text is hidden at once.
        if (AppUtils.isFreeVersion(getApplicationContext())){
            try {
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            adView.setVisibility(View.VISIBLE);
                            noAdsText.setVisibility(View.GONE);
                        }catch (Exception ex){
                        }
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }catch (Exception ex){
            }
        }else
            noAdsText.setVisibility(View.GONE);


        clearButton = (ImageButton) findViewById(R.id.btnClean2);
        learnButton = (Button) findViewById(R.id.btnLeren);
        checkButton = (Button) findViewById(R.id.btnChecken);
        searchEdit = (EditText) findViewById(R.id.editText2);
        userPrefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The stored string is parsed back to an int; the default "0" selects the first navigation
        // entry.
        dictType = Integer.parseInt(userPrefs.getString("type", "0"));
        // after an update the languages are reset once
        updateFlag = userPrefs.getBoolean("geupdate", true);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Fills textSize and textColor from defaultPrefs.
        loadPreferences();

        // set listener to our spinner
        // to be able to show currentWords according list type
        actionBar.setListNavigationCallbacks(arrayAdapter, this);
        actionBar.setSelectedNavigationItem(dictType);
        prefsEditor = userPrefs.edit();
        // Writes "0" for "ChoseLanguage" when the key is absent or empty, and commits it at once.
        if (userPrefs.getString("ChoseLanguage", "").equals(""))
            // in case it doesn't set yet
        {
            prefsEditor.putString("ChoseLanguage", "0");
            prefsEditor.commit();
        }

        // initialize labels from resources
        learnedLabel = getResources().getString(R.string.geleerd);

        // onDismiss returns null, so a swiped row offers nothing to undo even in this mode.
        SwipeDismissList.UndoMode undoMode = SwipeDismissList.UndoMode.SINGLE_UNDO;
        this.listView = (ListView) this.findViewById(R.id.listView1);
        learnLabel = getResources().getString(R.string.leren);
        checkLabel = getResources().getString(R.string.checken);

        // The false is only put into prefsEditor here; it is stored by the next commit on that
        // editor, such as the one in onNavigationItemSelected.
        if (updateFlag) {
            prefsEditor.putBoolean("geupdate", false);
            // Runs only while "geupdate" is still true, so the reset happens until the false put
            // above has been committed.
            dictionaryDb.resetLanguages();
        }

        // swipe on a list item deletes the word
        SwipeDismissList.OnDismissCallback undoListener = new SwipeDismissList.OnDismissCallback() {
            @Override
            public SwipeDismissList.Undoable onDismiss(final AbsListView listView, final int position) {
                // Deletes the row at the swiped position from the database and from the adapter.
                deleteWord(position);
                return null;
            }
        };
        // The instance is not kept; only the constructor call is used.
        new SwipeDismissList(this.listView, undoListener, undoMode);

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the search field while the screen opens.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs a database query after every edit. For "ca" the search receives "ca%"; when the
            // field is cleared the full list for dictType is loaded and the icon switches back to
            // paste.
            public void afterTextChanged(Editable s) {
                String search = searchEdit.getText().toString();
                if (!search.equals("")) {
                    clearButton.setImageResource(R.drawable.remove);
                    searchWords(search);
                } else{
                    clearButton.setImageResource(R.drawable.paste);
                    reloadWords();
                }
            }
        });

		/* open the clicked word */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label's tag holds the word's id and its text the name; both go to
                // WoordActivity with SELECTED set to 1.
                String itemId = ((TextView)view.findViewById(R.id.label)).getTag().toString();
                String itemName = ((TextView)view.findViewById(R.id.label)).getText().toString();
                Intent newIntent = new Intent(WoordenboekActivity.this, WoordActivity.class);
                newIntent.putExtra("ID", itemId);
                newIntent.putExtra("NAME", itemName);
                newIntent.putExtra("SELECTED", 1);
                startActivity(newIntent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning true marks the long click as handled. The four dialog items map by index
            // in onClick: 0 delete, 1 copy, 2 rename, 3 description.
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final String itemName = ((TextView)view.findViewById(R.id.label)).getText().toString();
                // The description is read from the row's tvWbDisc view and used to prefill the
                // description dialog.
                final String disc = ((TextView)view.findViewById(R.id.tvWbDisc)).getText().toString();
                final String wordId = ((TextView)view.findViewById(R.id.label)).getTag().toString();
                CharSequence[] items = new CharSequence[]{"Удалить", "Копировать",
                        "Переименовать слово", "Добавить/Изменить перевод"};
                AlertDialog.Builder builder = new AlertDialog.Builder(WoordenboekActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)//delete word
                        {
                            deleteWord(position);
                        }
                        else if (item == 1)//copy word
                        {
                            try {
                                // Any failure while copying is ignored, with no message.
                                AppUtils.copyToClipboard(itemName, getApplication());
                            }catch (Exception ex){
                            }
                        }
                        else if (item == 2)//rename word
                        {
                            showAddWordDialog(wordId, itemName);
                        }
                        else if (item == 3)//edit description (disc)
                        {
                            showEditDescriptionDialog(wordId, disc);
                        }
                    }
                });
                builder.show();

                return true;
            }});

    }

    public void without_ads_onClick(View v) {
        AppUtils.openProInMarket(this);
    }

    /**
     * Inflates two menu resources into one menu and keeps the phrase item, so that updateCounts
     * can write into it afterwards.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.woordenboek_menu, menu);
        getMenuInflater().inflate(R.menu.menuphrese2, menu);
        phraseMenuItem = menu.findItem(R.id.btnpfrase);
        return true;
    }

    /**
     * action_write starts an export of all lists; action_read opens a file chooser and imports the
     * chosen file. Any other item goes to the superclass, whose result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {


            case R.id.action_write:
                (new ExportTask()).execute();
                break;
            case R.id.action_read:
                // Concatenating with "" turns the external storage directory into its path string,
                // where the chooser starts.
                File f = new File(""+Environment.getExternalStorageDirectory());
                FileChooserDialog fileChooserDialog = new FileChooserDialog(this, f);
                // Only files ending in ".md" are offered, and with directories-only off, plain
                // files can be picked.
                fileChooserDialog.setExtensionFilter(".md");
                fileChooserDialog.addFileListener(new FileChooserDialog.FileListener() {
                    @Override
                    public void onSelected(File file) {
                        (new ImportTask()).execute(file);
                    }
                });
                fileChooserDialog.setDirectoriesOnly(false);
                fileChooserDialog.showDialog();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;


    }

    public void deleteWord(final int position){
        // Position indexes the adapter's current rows, which may be search results. The row is
        // deleted by its id, not by the position.
        SearchRequest rw = wordAdapter.getWordAt(position);

        // The id is turned into a string for deleteDictionary; the toast and counts follow only
        // after the row is gone from the adapter.
        dictionaryDb.deleteDictionary("" + rw.getId());
        wordAdapter.remove(rw);
        showToast(getApplicationContext(),"'" + rw.getName() + getString(R.string.removed_from_wb));
        updateCounts();
    }

    /**
     * Static, so it works without an activity reference. It removes by index from currentWords,
     * the list given to the latest WordAdapter, then asks the adapter to redraw and refreshes the
     * counts.
     */
    public static void removeAt(int position) {
        currentWords.remove(position);
        wordAdapter.notifyDataSetChanged();
        updateCounts();
    }

    /* load cuurentWords from database */

    public void reloadWords() {
        // Loads the rows for the current dictType and builds a new adapter over them, dropping any
        // active search result.
        currentWords = dictionaryDb.getWords(dictType);
        wordAdapter = new WordAdapter(WoordenboekActivity.this, currentWords, textSize, textColor, dictType);
        if (wordAdapter != null) listView.setAdapter(wordAdapter);
        updateCounts();
    }

    /* search currentWords which are containing in searchEdit string */

    public void searchWords(String str) {
        // Appends "%" to the typed text, so for "hu" the database gets the pattern "hu%" along
        // with the current dictType.
        currentWords = dictionaryDb.searchWords(dictType, str+"%");
        wordAdapter = new WordAdapter(this, currentWords, textSize, textColor, dictType);
        if (wordAdapter != null) listView.setAdapter(wordAdapter);
        updateCounts();
    }


    @SuppressLint("NewApi")
    public void clean(View v) {
        if (searchEdit.getText().length() == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard.getText() != null) {
                    searchEdit.setText(clipboard.getText().toString());
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if ( clipboard.getText() != null){
                    searchEdit.setText(clipboard.getText().toString());
                }
            }
        } else
            searchEdit.setText("");
    }

    public void loadPreferences() {
        // The size is stored as a string and parsed, defaulting to 18; the colour is stored as an
        // int, defaulting to #0077bf.
        textSize = Integer.parseInt(defaultPrefs.getString("woordenboekSize", "18"));
        textColor = defaultPrefs.getInt("colorWoordenboek", Color.parseColor("#0077bf"));
    }

    public static void showToast(Context context, String text) {
        // Short toast, centred on screen, used for every status message here.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * onPreExecute shows a non-cancelable spinner on the UI thread, doInBackground reads and
     * stores the file off that thread, and onPostExecute dismisses the spinner and reports. The
     * result is the file path, or null when the file could not be read as a list.
     */
    private class ImportTask extends AsyncTask<File, Void, String> {
        private ProgressDialog progressDialog;


        @Override
        protected String doInBackground(File... fileNames) {
            return importInBackground(fileNames);
        }

        @Override
        protected void onPostExecute(String result) {
            showImportResult(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WoordenboekActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Импорт словаря ...\n" +
                    "Это может занять немного времени");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        protected String importInBackground(File... fileNames) {
            // Only the first file passed to execute is imported.
            File file = fileNames[0];
            ArrayList<SearchRequest> words = new WordListStorage(getApplicationContext()).loadList(file);
            // A file that can't be read as a word list gives null, and showImportResult says so.
            if (words == null) {
                return null;
            }

            for (SearchRequest sr: words){
                // Each imported list is written with its articles, description, learned flag and
                // step; saveWordList's boolean result is not checked, so a list whose insert fails
                // is skipped with no message.
                saveWordList(sr.getResults(), sr.getDescription(), sr.isLearned(), sr.getStep());
            }

            return file.toString();
        }

        protected void showImportResult(String fileName) {
            progressDialog.dismiss();
            if (fileName == null) {
                showToast(getApplicationContext(),"Не удалось прочитать словарь из файла");
                return;
            }
            // The list is reloaded so imported words show; the success toast appears whenever the
            // file was read.
            reloadWords();
            showToast(getApplicationContext(),"Импорт словаря был успешно завершен!");
        }
    }

    /**
     * Same spinner and report sequence as ImportTask; the result is the path returned by saveList,
     * or null.
     */
    private class ExportTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;


        @Override
        protected String doInBackground(Void... params) {
            return exportInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showExportResult(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WoordenboekActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Экспорт словаря ...\n" +
                    "Это может занять немного времени");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        protected String exportInBackground(Void... params) {
            // All words are exported, whatever dictType or search is active; saveList's return
            // value is shown as the file name, or null when writing failed.
            ArrayList<SearchRequest> words = dictionaryDb.getAllWords();
            return new WordListStorage(getApplicationContext()).saveList(words);
        }

        protected void showExportResult(String fileName) {
            progressDialog.dismiss();
            // saveList gives null when the file could not be written.
            if (fileName == null) {
                showToast(getApplicationContext(),"Не удалось сохранить словарь");
                return;
            }
            // On success a cancelable dialog shows the saved file's path.
            AlertDialog alertDialog = new AlertDialog.Builder(WoordenboekActivity.this)
                    .create();
            alertDialog.setTitle("Экспорт словаря был успешно завершен!");
            alertDialog.setCancelable(true);
            alertDialog.setMessage("Файл был сохранен в " + fileName);
            alertDialog.show();
        }
    }

    /**
     * Stores one list and its whole tree: a dictionary row, then a word row per article, a
     * category row per section and a translation row per meaning, each child linked by its
     * parent's returned id. results must not be empty, since its first article gives the keyword
     * and language. It returns true once the dictionary row is inserted.
     */
    private boolean saveWordList(ArrayList<Article> results, String description, boolean learned, int step) {

        String langId;
        // A first keyword with any ASCII letter gets langId "0", otherwise "1"; for example "cat"
        // gives "0" and "кот" gives "1".
        if (Pattern.compile("[a-z]").matcher(results.get(0).getKeyword()).find() ||
                Pattern.compile("[A-Z]").matcher(results.get(0).getKeyword()).find()) {
            langId = "0";
        } else {
            langId = "1";
        }

        // The stored count is results.size(), and the boolean learned is stored as 1 or 0.
        long dictionary_id = DictionaryDatabase.getInstance(WoordenboekActivity.this).insertDictionary(results.get(0).getKeyword(),
                langId, results.size(), learned ? 1 : 0, description, step);



        // -1 from insertDictionary means the row was not inserted; then nothing below it is
        // written and false is returned.
        if (dictionary_id != -1) {

            for (Article info : results) {
                // DictionaryDatabase.getInstance is called for each insert here rather than using
                // the dictionaryDb field.
                long word_id = DictionaryDatabase.getInstance(WoordenboekActivity.this).insertWord(dictionary_id,
                        info.getKeyword(), info.getHeading(), info.getDescription());
                for (Section section : info.getSections()) {
                    // The category id ties each of this section's translations to the word row
                    // just inserted.
                    long category_id = DictionaryDatabase.getInstance(WoordenboekActivity.this).insertCategory(section.getTitle(), word_id);
                    for (Meaning meaning : section.getMeanings()) {
                        DictionaryDatabase.getInstance(WoordenboekActivity.this).insertTranslation(category_id, meaning.getTranslation(),
                                meaning.getTerm(), meaning.getExample(), meaning.getNote());
                    }
                }
            }

            return true;
        }
        return false;

    }

    /**
     * Stores the chosen position as dictType, commits it (along with any pending "geupdate" false)
     * and reloads the list. Any exception on this path, such as updateCounts running before the
     * menu exists, is swallowed. Returns false.
     */
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        try {
            dictType = itemPosition;
            prefsEditor.putString("type", "" + dictType);
            prefsEditor.commit();
            reloadWords();
        }
        catch (Exception ex) {}
        return false;
    }

    public static void updateCounts() {
        // The title is the count for the current dictType followed by a line break and the word
        // label; the buttons show, for example, "<label> (3)" from countLearning and countWaiting.
        phraseMenuItem.setTitleCondensed(dictionaryDb.countWords(dictType) + "\n слов(а)");
        learnButton.setText(learnLabel +" ("+ dictionaryDb.countLearning() + ")");
        checkButton.setText(checkLabel +" ("+ dictionaryDb.countWaiting() + ")");

    }

    /**
     * Offers three ways out. The positive button stores the typed text as the description. The
     * neutral button lists every meaning term of the word's stored entries to pick one as the
     * description. The negative button cancels. Each button hides the keyboard that is forced open
     * after the dialog is shown.
     */
    private void showEditDescriptionDialog(final String id, String disc)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage("Введите описание или перевод слова");
        final EditText input = new EditText(this);
        // Gives the EditText a view id of 1.
        input.setId(1);
        input.setText(disc);

        alert.setView(input);
        alert.setPositiveButton("Применить",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        String line = input.getText().toString();
                        // set the new description in database
                        dictionaryDb.setDisc(id, line);
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        reloadWords();
                    }
                });


        alert.setNeutralButton("Варианты перевода", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);


                // The id string is parsed as a long here, so it must be numeric.
                ArrayList<Article> result = dictionaryDb.loadEntries(Long.parseLong(id));
                ArrayList<String> list = new ArrayList<String>();

                for (Article info : result) {
                    for (Section section : info.getSections()) {
                        for (Meaning meaning : section.getMeanings()) {
                            list.add(meaning.getTerm());
                        }
                    }
                }
                // Terms are gathered across all articles, sections and meanings in order; an empty
                // array gives a chooser with no items.
                final String[] types = (String[]) list.toArray(new String[list.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(WoordenboekActivity.this);

                // -1 means no item starts selected; picking one stores that term, closes the
                // chooser and reloads.
                builder.setSingleChoiceItems(types, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {



                        // save the chosen translation as description
                        dictionaryDb.setDisc(id, types[which]);
                        dialog.cancel();
                        showToast(WoordenboekActivity.this,"Описание было успешно добавлено!");
                        reloadWords();

                    }
                });
                builder.show();
                // Runs as soon as the chooser is shown, before any term is picked.
                reloadWords();
            }
        });


        alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                dialog.cancel();
            }
        });

        alert.show();
        // Focuses the field and forces the keyboard open, because the dialog does not raise it by
        // itself.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Prefills the field with the current name; the positive button stores the edited text with
     * setName for this id and reloads the list.
     */
    private void showAddWordDialog(final String id, String line)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage("Введите новое слово");
        final EditText input = new EditText(this);
        input.setId(1);
        input.setText(line);

        alert.setView(input);
        alert.setPositiveButton("Применить",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        String line = input.getText().toString();
                        // set the new name in database
                        dictionaryDb.setName(id, line);
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        showToast(WoordenboekActivity.this,"Слово было успешно добавлено!");
                        reloadWords();
                    }
                });

        alert.setNegativeButton("Отмена",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        dialog.cancel();
                    }
                });

        alert.show();
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /* start learning activity on button click
    */
    public void btnLeren_Click(View v){
        // Setting needsRefresh to false makes the next onResume reload, so changes made in the
        // learning screen show on return.
        Intent newIntent = new Intent(WoordenboekActivity.this, LerenActivity.class);
        startActivity(newIntent);
        needsRefresh = false;
    }

    /* start checking activity on button click
    */
    public void btnChecken_Click(View v){
        // Same as for the learning screen: the next onResume reloads the words.
        Intent newIntent = new Intent(WoordenboekActivity.this, CheckActivity.class);
        startActivity(newIntent);
        needsRefresh = false;
    }

    /**
     * Reloads only when a learning or checking screen was started, then sets the flag back, so
     * other resumes leave the list as it is.
     */
    protected void onResume() {
        super.onResume();
        if (!needsRefresh)
        {
            reloadWords();
            needsRefresh = true;
        }
    }

}
