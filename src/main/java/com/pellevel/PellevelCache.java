/*
 * Caches text responses keyed by request path at two levels: a shared in-memory CacheMap of soft
 * references, and a file in the app cache directory named by the MD5 of the path. Reads from file
 * and from network both refill the memory level, and network results are also written to file, so
 * later calls skip the network. The garbage collector may clear memory entries, and
 * getStrDataFromCaches then returns null just as it does for a miss.
 */
package com.pellevel;

import android.content.Context;

import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.util.CacheMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;

/** 数据缓存：内存(CacheMap)和应用缓存目录下的文件 */
public class PellevelCache
{
  private static final CacheMap<String> caches = new CacheMap<String>();

  /** 从内存缓存得到path的数据，没有时返回null */
  public static String getStrDataFromCaches(String path)
  {
    // Every get and put locks the map itself, so concurrent loads see a consistent cache.
    synchronized (caches)
    {
      SoftReference<String> ref = caches.get(path);
      return ref == null ? null : ref.get();
    }
  }

  /** 先从文件缓存得到path的数据，没有时从网络获取，得到的数据保存在内存和文件中 */
  public static String getStrDataFromSDOrIntenet(Context context, String path, String method) throws NoNetworkActivityException, HttpServiceErrorException, IOException
  {
    File file = getCacheFile(context, path);
    if (file.exists())
    {
      FileInputStream in = new FileInputStream(file);
      // Reads the whole file into one array; read may return fewer bytes than asked, so the loop
      // continues until the array is full or the stream ends.
      byte[] data = new byte[(int) file.length()];
      try
      {
        int n = 0, len;
        while (n < data.length && (len = in.read(data, n, data.length - n)) != -1)
          n += len;
      }
      finally
      {
        in.close();
      }
      // Decoded as UTF-8, matching how getStrDataFromIntent writes the file.
      String str = new String(data, "UTF-8");
      putCaches(path, str);
      return str;
    }
    // Goes to the network only when no cache file exists; an existing file is used however old it
    // is.
    return getStrDataFromIntent(context, path, method);
  }

  /** 从网络获取path的数据，并保存在内存和文件中 */
  public static String getStrDataFromIntent(Context context, String path, String method) throws NoNetworkActivityException, HttpServiceErrorException, IOException
  {
    String data = PellevelUrlConnection.getConnectionStr(context, path, method);
    if (data != null)
    {
      putCaches(path, data);
      PellevelTools.writeFile(getCacheFile(context, path).getPath(), new ByteArrayInputStream(data.getBytes("UTF-8")));
    }
    return data;
  }

  private static void putCaches(String path, String data)
  {
    synchronized (caches)
    {
      caches.put(path, new SoftReference<String>(data));
    }
  }

  /** 缓存文件以path的MD5命名 */
  private static File getCacheFile(Context context, String path)
  {
    String name;
    try
    {
      // Hex of the 128-bit digest read as a positive number; BigInteger drops leading zero digits,
      // so a name can be shorter than 32 characters.
      name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"))).toString(16);
    }
    catch (Exception e)
    {
      // Checked exceptions from the digest or the encoding are rethrown unchecked.
      throw new IllegalStateException(e);
    }
    // All cache files sit in a pellevel folder under the app cache directory, and writeFile
    // creates that folder on first write.
    return new File(new File(context.getCacheDir(), "pellevel"), name);
  }
}
