/*
 * Reads and writes a single text file for caching responses through one shared instance that
 * getInstance repoints at a new path and buffer size on each call. Synchronous reads share the
 * reader field and must run createBuffer, then loadFile, then closeBuffer. loadFileAsync reads on
 * an AsyncTask and hands the result to the registered CacheInterfcae. Writes run on a short-lived
 * background executor. Reads return only the file's first line.
 */
package org.belsarix.nilefm.Utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.belsarix.nilefm.Interfaces.CacheInterfcae;

public class CacheFile {
    private String filePath;
    private int bufferSize;
    BufferedReader in;
    CacheInterfcae onCachedLoaded;

    static CacheFile instance;

    public CacheFile(String filePath, int bufferSize) {
        this.filePath = filePath;
        this.bufferSize = bufferSize;
    }

    private void setParams(String filePath, int bufferSize){
        this.bufferSize = bufferSize;
        this.filePath = filePath;
    }

    /**
     * Not synchronized; every call after the first mutates the existing instance rather than
     * creating one.
     */
    public static CacheFile getInstance(final String filePath, int bufferSize) {
        if (instance == null) {
            instance = new CacheFile(filePath,bufferSize);
        }else{
            CacheFile.instance.setParams(filePath,bufferSize);
        }
        return instance;
    }

    public void setOnCachedLoaded(CacheInterfcae onCachedLoaded){
        this.onCachedLoaded = onCachedLoaded;
    }

    /**
     * Each call starts its own single-thread executor, ended once its write is done, and overwrites
     * the whole file, the one this instance pointed at when called, even if getInstance retargets
     * it before the write runs.
     */
    public void saveFile(final String response){
        final String filePath = this.filePath;
        final int bufferSize = this.bufferSize;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filePath),bufferSize)) {
                    bufferedWriter.write(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    public void loadFileAsync(){
        LoadCache loadCache = new LoadCache();
        loadCache.setParams(bufferSize,filePath);
        loadCache.execute();
    }

    public void createBuffer(){
        try {
            in = new BufferedReader(new FileReader(filePath),bufferSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String loadFile() {
        try {
            if(in != null) {
                return in.readLine();
            }

            // If the file is missing, createBuffer leaves the reader null, and the resulting
            // NullPointerException is caught by the last handler, so the method returns null.
            createBuffer();
            return in.readLine();
        }catch(IOException e){
            try {
                // After an IOException the reader is closed, reopened from the start and read once
                // more; a second failure is logged and null is returned.
                closeBuffer();
                in = new BufferedReader(new FileReader(filePath), bufferSize);
                return in.readLine();
            } catch (Exception e1) {
                Log.d("BUFF",e1.getMessage());
            }
        } catch(Exception e){
        }

        return null;
    }

    public void closeBuffer(){
        try {
            if (in != null) {
                in.close();
                in = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
    }

    class LoadCache extends AsyncTask<Void,Void,String> {
        String filePath;
        int bufferSize;
        @Override
        protected void onPostExecute(String fileData) {
            super.onPostExecute(fileData);
            // The listener must be set before loadFileAsync, since both branches call it.
            if(fileData != null) {
                // An empty result, which doInBackground returns when the file cannot be opened, is
                // passed on as null.
                fileData = (fileData.isEmpty() || fileData.equals(""))?null:fileData;
                onCachedLoaded.OnCachedLoaded(fileData);
            }else{
                onCachedLoaded.OnCachedLoaded(null);
            }
        }

        public void setParams(int bufferSize, String filePath){
            this.filePath = filePath;
            this.bufferSize = bufferSize;
        }

        @Override
        protected String doInBackground(Void[] params) {
            String responseCache = "";
            try (BufferedReader in = new BufferedReader(new FileReader(filePath),bufferSize)) {
                // An existing but empty file yields null here, because readLine returns null at
                // end of stream.
                responseCache = in.readLine();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return responseCache;
        }


    }
}
