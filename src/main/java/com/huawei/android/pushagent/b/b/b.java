package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.f;
import com.huawei.android.pushagent.c.c.j;
import com.huawei.android.pushagent.c.e;

class b extends Thread
{
    final a a_4;

    b(a owner, String name)
    {
        super(name);
        a_4 = owner;
    }

    @Override
    public void run()
    {
        try
        {
            // A null query result is replaced by a fresh one built from the same field, so X() is
            // still checked. Any exception is logged and the thread simply ends.
            f result = j.a(a_4.c_3, a_4.d());
            // fall back to an empty result when the query returns nothing
            if(result == null)
                result = new f(a_4.c_3);
            if(result.X())
                a.access$2800(a_4, result);
            else
                e.b("PushLogSC2559", "query trs error:" + a_4.c());
        }
        catch(Exception exception)
        {
            e.b("PushLogSC2559", exception.toString(), exception);
        }
    }
}
