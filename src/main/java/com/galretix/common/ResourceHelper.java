/*
 * Reads raw Android resources as text or Properties, and writes or reads serialized objects in the
 * app's private files, always through a Context supplied by the caller. Each method opens and
 * closes its own streams, so calls share no state and need no order. When a read fails, the text
 * and property loaders report it through logE, while loadObject returns null.
 */
package com.galretix.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class ResourceHelper
{
  public static void logE(String msg, Exception e)
  {
  }
  
  public static void logE(String msg)
  {
  }
  
  
  public static void logD(String msg)
  {
  }
  
  /**
   * Lines are appended without their line breaks, so a resource with the lines "a" and "b" comes
   * back as "ab". With no context the result is null; after a read error it holds whatever was
   * read before the error.
   */
  public static String loadTextFile(Context activityContext,int resourceID) 
  {    
      if(activityContext == null) {
        logE("Error loading text file, no context found.");
        return null;}
      
      InputStream is = activityContext.getResources().openRawResource(resourceID);
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      String readLine = null; 
      StringBuilder sbResult = new StringBuilder("");
      try
      {
        // The streams are closed after a read error too.
        try
        {
          while ((readLine = br.readLine()) != null) {
              sbResult.append(readLine);
          }  
        }
        finally
        {
          is.close();
          br.close();
        }
      }
      catch (Exception e)
      {
        logE("Error loading text file.", e);
      }
      
      return sbResult.toString();   
  }

  /**
   * Returns null when the context is missing or the resource cannot be opened or parsed, and a
   * filled Properties object otherwise.
   */
  public static Properties loadPropertyFile(Context activityContext,int resourceID) 
  {      
      if(activityContext == null) 
      {
        logE("Error loading text file, no context found.");
        return null;
      }
      
      try 
      {
      
        InputStream is = activityContext.getResources().openRawResource(resourceID);
          
        Properties prop = new Properties();
        
        try
        {
          prop.load(is);
        }
        finally
        {
          is.close();
        }
        
        return prop;
      }
      catch (Exception e)
      {
        logE("Error loading text file.", e);
      }
      
      return null;
  }

  public static void saveObject(Context activityContext,String filename, Object obj)
  {
    try
    {
      // MODE_PRIVATE replaces any existing file of the same name and keeps it readable only by
      // this app.
      FileOutputStream fos = activityContext.openFileOutput(filename, Context.MODE_PRIVATE);
      try
      {
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        // obj and everything it references must be Serializable; otherwise writeObject throws, the
        // catch below takes the exception, and nothing is reported.
        oos.writeObject(obj);
        oos.close();
      }
      finally
      {
        fos.close();
      }
    }
    catch(Exception e)
    {
      
    }
 
  }


  /**
   * Returns null when the file is absent or unreadable, or when it holds a class that cannot be
   * loaded. The caller must cast the result back to the type that saveObject wrote.
   */
  public static Object loadObject(Context activityContext,String filename)
  {
    Object obj = null;
    
    try
    {
      FileInputStream fis = activityContext.openFileInput(filename);
      try
      {
        ObjectInputStream ois = new ObjectInputStream(fis);
        obj = ois.readObject();
        ois.close();
      }
      finally
      {
        fis.close();
      }
    }
    catch(Exception e)
    {
      
    }
   
    return obj;
  }


}
