/*
 * Collects device and SDK details into one shared instance and exposes them through getters.
 * b(Context) fills every field from Settings.Secure, Build.SERIAL and helper calls. a(Context)
 * runs b(Context) once and ignores later calls, while calling b(Context) directly refreshes the
 * values. The main result, read by c(), is one string of six parts joined by the separator in
 * i[4]. The getters return null until b(Context) has run with a non-null context.
 */
package cn.jiguang.c.f;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jiguang.api.SdkType;
import cn.jiguang.c.d.o;
import cn.jiguang.f.h;

import java.util.concurrent.atomic.AtomicBoolean;

public final class b
{
  /**
   * Five strings filled by the static block: i[0] and i[3] are log arguments, i[1] is a serial
   * value to reject, i[2] is the Settings.Secure key and i[4] is the separator of the joined
   * string.
   */
  private static final String[] i;

  // Decodes the obfuscated string table
  static
  {
    String[] table = new String[5];
    String encoded = "";
    int state = -1;
    String[] result = table;
    int slot = 0;
    // Fills the five slots in turn. Each pass XORs every character with a key picked by its
    // position modulo 5, so positions 0, 5 and 10 share a key, then interns the result and stores
    // it. state moves the slot from 0 up to 4, and i is assigned only after the fifth store.
    decode: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int xorDone;
      if (length <= 1)
      {
        pos = 0;
        xorDone = 0;
      }
      else
      {
        pos = 0;
        xorDone = 1;
      }
      while (true)
      {
        if (xorDone == 0)
        {
          int start = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            switch (start % 5)
            {
            case 0:
              key = 108;
              break;
            case 1:
              key = 107;
              break;
            case 2:
              key = 70;
              break;
            case 3:
              key = 115;
              break;
            default:
              key = 9;
              break;
            }
            buffer[pos] = (char) (key ^ ch);
            pos = start + 1;
            if (length != 0)
              break;
            buffer = chars;
            start = pos;
            pos = length;
          }
          xorDone = 1;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          switch (state)
          {
          case 0:
            table[slot] = value;
            encoded = "";
            slot = 2;
            table = result;
            state = 1;
            continue decode;
          case 1:
            table[slot] = value;
            encoded = "";
            slot = 3;
            table = result;
            state = 2;
            continue decode;
          case 2:
            table[slot] = value;
            slot = 4;
            table = result;
            encoded = "";
            state = 3;
            continue decode;
          case 3:
            table[slot] = value;
            i = result;
            break decode;
          default:
            table[slot] = value;
            encoded = "";
            slot = 1;
            table = result;
            state = 0;
            continue decode;
          }
        }
        xorDone = 0;
      }
    }
  }

  private String b = null;
  private String f = null;
  private String c = null;
  private transient AtomicBoolean a = new AtomicBoolean(false);
  private String d = null;
  private String g = null;
  private String e;

  private static b h_2 = null;

  private b()
  {
  }

  /**
   * Creates the instance on the first call and returns that same instance on every later call.
   */
  public static b e()
  {
    if (h_2 == null)
      h_2 = new b();
    return h_2;
  }

  /**
   * Holds the joined string built at the end of b(Context).
   */
  public final String c()
  {
    return this.f;
  }

  public final String a()
  {
    return this.d;
  }

  public final String d()
  {
    return this.g;
  }

  public final void a(Context context)
  {
    // The flag is set only after b(Context) returns, and a null context returns before that, so a
    // later call with a real context still runs the collection.
    if (this.a.get())
      return;
    if (context == null)
      return;
    b(context);
    this.a.set(true);
  }

  public final void b(Context context)
  {
    if (context == null)
    {
      // With no context it only logs through cn.jiguang.d.d.h, leaving every field as it was.
      cn.jiguang.d.d.h(i[3], i[0]);
      return;
    }
    // The previous value of c is passed in along with the context, and the result replaces it.
    this.c = cn.jiguang.f.a.e(context, this.c);
    try
    {
      this.b = Settings.Secure.getString(context.getContentResolver(), i[2]);
    }
    catch (Exception ignored)
    {
    }
    // A thrown lookup keeps the old value of b. A null or empty result, or an old null, becomes an
    // empty string, so b is never null after this point.
    if (TextUtils.isEmpty(this.b))
      this.b = "";
    this.d = o.a(context);
    this.g = o.b(context);
    cn.jiguang.c.d.a.a();
    // The results for SdkType.b, c and d, each called with " ", are concatenated in that order,
    // and the whole string goes to cn.jiguang.f.a.a to produce e.
    String sdkVersions = cn.jiguang.c.d.a.c(SdkType.b.name(), " ");
    String twoSdkVersions = sdkVersions + cn.jiguang.c.d.a.c(SdkType.c.name(), " ");
    String allSdkVersions = twoSdkVersions + cn.jiguang.c.d.a.c(SdkType.d.name(), " ");
    this.e = cn.jiguang.f.a.a(context, allSdkVersions);
    String firstInfo = cn.jiguang.f.a.g(context);
    String secondInfo = cn.jiguang.f.a.f(context);
    String thirdInfo = cn.jiguang.f.a.c(context, " ");
    String fourthInfo = cn.jiguang.f.a.e(context, " ");
    String serial = Build.SERIAL;
    // Each part for which h.a returns true becomes a single space. The serial also becomes one
    // when it equals i[1] ignoring case, so every position in f holds at least one character.
    if (h.a(firstInfo))
      firstInfo = " ";
    if (h.a(secondInfo))
      secondInfo = " ";
    if (h.a(thirdInfo))
      thirdInfo = " ";
    if (h.a(fourthInfo))
      fourthInfo = " ";
    if (h.a(serial) || i[1].equalsIgnoreCase(serial))
      serial = " ";
    // These three parts are handed over after the substitution, so they may receive " " but never
    // a value h.a rejected.
    cn.jiguang.c.a.a.l(fourthInfo);
    cn.jiguang.c.a.a.m(secondInfo);
    cn.jiguang.c.a.a.n(thirdInfo);
    // Part order is cn.jiguang.f.a.a, firstInfo, fourthInfo, secondInfo, thirdInfo, serial, with
    // i[4] between each, five separators in all. For example, with every part replaced, f is the
    // prefix followed by five pairs of separator and space.
    this.f = (cn.jiguang.f.a.a + i[4] + firstInfo + i[4] + fourthInfo + i[4] + secondInfo + i[4] + thirdInfo + i[4] + serial);
  }

  public final String b()
  {
    return this.e;
  }
}
