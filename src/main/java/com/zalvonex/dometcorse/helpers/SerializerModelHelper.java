package com.zalvonex.dometcorse.helpers;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Basic DAO: writes a Serializable model to a private file of the app, reads it back and deletes
 * it. The name given is the file name.
 */
public class SerializerModelHelper {

    private static final String TAG = "SerializerModelHelper";

    /**
     * Replaces the file with the model. Returns false when it cannot be written, for example when
     * part of the model is not Serializable.
     */
    public static boolean saveModel(Context context, Object model, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(model);
            return true;
        } catch (IOException e) {
            EdfLog.e(TAG, "saveModel " + fileName, e);
        }
        return false;
    }

    /**
     * Returns the stored model, or null when there is no such file or it cannot be read.
     */
    public static Object retrieveModel(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException | ClassNotFoundException e) {
            EdfLog.e(TAG, "retrieveModel " + fileName, e);
        }
        return null;
    }

    /**
     * Returns true when a file was deleted.
     */
    public static boolean deleteModel(Context context, String fileName) {
        return context.deleteFile(fileName);
    }
}
