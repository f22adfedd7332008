/*
 * Downloads a URL into a given file on the calling thread, then asks the system to open that file
 * as a PDF. downloadFile copies the response body in 1 MB chunks and hands the same File to
 * openFile. A file, URL or I/O exception shows a short toast instead. openFile builds an
 * ACTION_VIEW intent, using a FileProvider URI on Android N and later and a plain file URI before
 * that.
 */
package com.velreria.wealthdragons.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    private static final int MEGABYTE = 1024 * 1024;

    /**
     * The network request and the copy block the calling thread, and Android throws
     * NetworkOnMainThreadException for network calls on the main thread. The directory argument is
     * the destination file itself, which FileOutputStream creates or truncates.
     */
    public static void downloadFile(String fileUrl, File directory, Context context) {
        try {

            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            int totalSize = urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // The loop stops when read returns 0 or -1. Each pass writes only bufferLength bytes
            // of the 1 MB buffer.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();

            openFile(directory, context);

        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "Downloading issue", Toast.LENGTH_SHORT).show();
        } catch (final MalformedURLException e) {
            e.printStackTrace();
            Toast.makeText(context, "Downloading issue", Toast.LENGTH_SHORT).show();
        } catch (final IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Downloading issue", Toast.LENGTH_SHORT).show();
        }
    }

    private static void openFile(File url, Context context) {

        if (url.exists()) {
            Intent target = new Intent(Intent.ACTION_VIEW);
            Uri uri;

            // From Android N, a file URI passed to another app throws FileUriExposedException. So
            // a content URI from the provider registered under the package name plus ".provider"
            // is used instead, and read permission is granted with it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", url);
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(url);
            }
            target.setDataAndType(uri, "application/pdf");
            // startActivity throws when no installed app handles application/pdf, and that case
            // becomes a toast.
            try {
                context.startActivity(target);
            } catch (final Exception e) {
                Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }


        } else {
            Toast.makeText(context, "No File available to view ", Toast.LENGTH_SHORT).show();
        }
    }
}
