/*
 * Runs a single query on a named thread. It calls j.a with owner.c_3 and owner.d(), then hands a
 * result whose X() is true to a.access$2800 together with owner. Otherwise it logs owner.c().
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.f;
import com.huawei.android.pushagent.c.c.j;
import com.huawei.android.pushagent.c.e;

class b extends Thread
{
    final a owner;

    b(a owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            f result = j.a(owner.c_3, owner.d());
            // fall back to an empty result when the query returns nothing
            if(result == null)
                result = new f(owner.c_3);
            if(result.X())
                a.access$2800(owner, result);
            else
                e.b("PushLogSC2559", "query trs error:" + owner.c());
        }
        catch(Exception exception)
        {
            // Catching every Exception here logs the failure instead of letting it end the thread
            // uncaught.
            e.b("PushLogSC2559", exception.toString(), exception);
        }
    }
}
