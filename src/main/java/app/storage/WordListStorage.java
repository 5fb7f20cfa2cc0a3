/*
 * Writes a list of SearchRequest objects with Java serialization to a file named after the current
 * day, in a folder on external storage, and reads such a file back. Reading resolves only the
 * classes accepted by isListClass, so any other type in the stream makes loading fail.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import app.model.SearchRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("SimpleDateFormat")
public class WordListStorage {
	private static final Set<String> LIST_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.ArrayList", "java.lang.String", "java.lang.Number",
			"java.lang.Integer", "java.lang.Long", "java.lang.Boolean",
			"java.lang.Enum"));

	private File file;

	public WordListStorage(Context c) {
		// One file per day: a second save on the same day, from this or a new instance, overwrites
		// that day's yyyy-MM-dd.md file.
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		File sd = Environment.getExternalStorageDirectory();
		File folder = new File(sd.getAbsolutePath() + File.separator
				+ "Multitran");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		this.file = new File(folder + File.separator + timeStamp + ".md");
	}

	public String saveList(ArrayList<SearchRequest> wordList) {
		try (FileOutputStream fileOut = new FileOutputStream(this.file);
				ObjectOutput out = new ObjectOutputStream(fileOut)) {
			// The whole list is written as one object, so SearchRequest and everything it holds
			// must be Serializable.
			out.writeObject(wordList);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a folder that could not be created, returns null instead of
			// the path.
			return null;
		}
		return file.toString();
	}
	
	public ArrayList<SearchRequest> loadList(File file){
		ArrayList<SearchRequest> words = null;
		try (FileInputStream fileIn = new FileInputStream(file);
				ObjectInput in = new ObjectInputStream(fileIn) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Runs for every class descriptor in the stream, superclasses included, before
                    // an object of that class is created.
                    if (!isListClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            }) {
            // Stays null when any exception occurs, including a rejected class.
            words = (ArrayList<SearchRequest>)in.readObject();
		} catch(Exception e) { 
			e.printStackTrace();
		}
		return words;
    }

	private static boolean isListClass(String name) {
		// Array descriptors lose every '['. One remaining character is a primitive element type,
		// and "[[Ljava.lang.String;" reduces to java.lang.String before the check.
		if (name.startsWith("[")) {
			while (name.startsWith("[")) {
				name = name.substring(1);
			}
			if (name.length() == 1) {
				return true;
			}
			if (!name.startsWith("L") || !name.endsWith(";")) {
				return false;
			}
			name = name.substring(1, name.length() - 1);
		}
		// Number and Enum are listed because serialized Integer, Long and enum values carry those
		// superclass descriptors.
		return name.startsWith("app.model.") || LIST_CLASSES.contains(name);
	}

}
