/*
 * Holds a flag and a string; a_() calls f.a(), then passes the inherited d_3, a code chosen by the
 * flag and the string converted by f.access$14300 to f.a.
 */
package com.igexin.push.core.task;

import com.igexin.push.a.d;

public final class f$19 extends d
{
  final f outer;
  
  final boolean flag;
  
  final String value;
  
  public f$19(f outer, boolean paramBoolean, String paramString)
  {
    this.outer = outer;
    this.flag = paramBoolean;
    this.value = paramString;
  }
  
  @Override
  public final void a_()
    throws Exception
  {
    f.a();
    // A true flag gives 50 and a false one gives 49.
    int i = this.flag ? 50 : 49;
    f.a(this.d_3, i, f.access$14300(this.value));
  }
}
