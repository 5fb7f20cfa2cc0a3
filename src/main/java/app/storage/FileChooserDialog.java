/*
 * Shows a directory browser as an AlertDialog list and reports the chosen file or directory to
 * registered listeners. listEntries sets currentDir and the entries array the list displays.
 * Clicking a directory lists it and opens a fresh dialog; clicking a file notifies the file
 * listeners. In directories-only mode, a positive button reports currentDir to the directory
 * listeners. createDialog lists the entries again so that filters set after construction apply.
 */
package app.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileChooserDialog {
    private final String tag = getClass().getName();
    private final Activity activity;
    private boolean directoriesOnly;
    private File currentDir;
    /**
     * Names shown in the dialog, with ".." first when a parent exists; the click handler indexes
     * this array, so it must match what the builder was given.
     */
    private String[] entries;
    private String extensionFilter;
    private CallbackList<FileListener> fileListeners = new CallbackList<FileListener>();
    private CallbackList<DirectoryListener> directoryListeners = new CallbackList<DirectoryListener>();

    public FileChooserDialog(Activity activity, File startDir) {
        this.activity = activity;
        // A start directory that does not exist falls back to the external storage root; startDir
        // itself must not be null.
        if (!startDir.exists()) {
            startDir = Environment.getExternalStorageDirectory();
        }
        listEntries(startDir);
    }

    public Dialog createDialog() {
        // Listed again here, so that the filters set after the constructor apply.
        listEntries(currentDir);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentDir.getPath());
        if (directoriesOnly) {
            builder.setPositiveButton("Select directory",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(tag, currentDir.getPath());
                            notifyDirectoryListeners(currentDir);
                        }
                    });
        }
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String selectedEntry = entries[item];
                final File resolveEntry = resolveEntry(selectedEntry);
                // Opening a directory replaces currentDir and entries first, then closes this
                // dialog and builds a new one titled with the new path.
                if (resolveEntry.isDirectory()) {
                    listEntries(resolveEntry);
                    dialog.cancel();
                    dialog.dismiss();
                    showDialog();
                } else {
                    // Choosing a file leaves currentDir unchanged.
                    notifyFileListeners(resolveEntry);
                }
            }
        });
        return builder.show();
    }

    public void addFileListener(FileListener listener) {
        fileListeners.add(listener);
    }

    public void setDirectoriesOnly(boolean directoriesOnly) {
        this.directoriesOnly = directoriesOnly;
    }

    public void showDialog() {
        createDialog().show();
    }

    private void notifyFileListeners(final File file) {
        // Listeners are visited through CallbackList's snapshot, so one added during notification
        // is not called this time.
        fileListeners.forEach(new CallbackList.Visitor<FileListener>() {
            @Override
            public void visit(FileListener t) {
                t.onSelected(file);
            }
        });
    }

    private void notifyDirectoryListeners(final File file) {
        directoryListeners.forEach(new CallbackList.Visitor<DirectoryListener>() {
            @Override
            public void visit(DirectoryListener t) {
                t.onSelected(file);
            }
        });
    }

    private void listEntries(File file) {
        currentDir = file;
        List<String> dirs = new ArrayList<String>();

        // A missing directory yields an empty list, without "..".
        if (file.exists()) {
            if (file.getParentFile() != null) {
                dirs.add("..");
            }
            String[] list = file.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    final boolean result;
                    final File file = new File(dir, filename);
                    // Unreadable entries are dropped first. Directories-only mode then keeps just
                    // directories, and an extension filter keeps matching files plus all
                    // directories so the user can still navigate.
                    if (!file.canRead()) {
                        result = false;
                    } else if (directoriesOnly) {
                        result = file.isDirectory();
                    } else if (extensionFilter != null) {
                        // The match ignores case because the filter is stored lowercased: filter
                        // ".MD" becomes ".md" and accepts "Words.Md".
                        if (filename.toLowerCase().endsWith(extensionFilter)
                                || file.isDirectory()) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        result = true;
                    }
                    return result;
                }
            });

            // list is null for a directory that can't be read, and for a file.
            if (list != null) {
                for (String entry : list) {
                    dirs.add(entry);
                }
            }
        }
        // Entries keep the order File.list returns them in; they are not sorted.
        entries = dirs.toArray(new String[] {});
    }

    private File resolveEntry(String entry) {
        // ".." resolves to the parent, which is non-null because ".." is listed only when
        // getParentFile returned one.
        if (entry.equals("..")) {
            return currentDir.getParentFile();
        } else {
            return new File(currentDir, entry);
        }
    }

    public void setExtensionFilter(String extension) {
        // Passing null removes the extension filter.
        this.extensionFilter = extension != null ? extension.toLowerCase()
                : extension;
    }

    public static interface DirectoryListener {
        void onSelected(File directory);
    }

    public static interface FileListener {
        void onSelected(File file);
    }
}
