/*
 * Tests text against a word list read line by line from the mingan.txt asset of
 * MyActivity.instance, reopening the asset on every call. MyActivity.instance must be set first;
 * otherwise the lookup throws inside the try and the result is false.
 */
package com.norvero.two.dimension;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class SensitiveWordFilter
{
    /**
     * Returns true when any line of the mingan.txt asset occurs as a substring of text,
     * case-sensitively. Any exception, including a missing asset or a null text, yields false.
     */
    public static boolean containsSensitiveWord(String text)
    {
        boolean bResult = false;
        InputStream inputStream = null;
        try
        {
            inputStream = MyActivity.instance.getAssets().open("mingan.txt");
            // The reader decodes with the platform default charset, which must match the asset's
            // encoding for Chinese words to compare equal.
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);
            String line = null;
            while((line = reader.readLine()) != null)
            {
                String word = line.toString();
                // Reading stops at the first empty line, so words after a blank line are never
                // checked. For example, with lines "a", "", "b", the word "b" is never tested.
                if(word == null || word.equals(""))
                {
                    break;
                }
                else if(text.contains(word))
                {
                    bResult = true;
                    break;
                }
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // The asset stream is closed on the match path, the end-of-list path and the exception
            // path alike.
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bResult;
    }
}
