package nl.selvira.afvalwijzer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//create and trigger reboot service
public class RebootReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive( Context context, Intent intent )
  {
    // The service is started by its class, with its action name set.
    Intent rebootIntent = new Intent("nl.selvira.afvalwijzer.RebootService").setClass(context, RebootService.class);
    context.startService(rebootIntent);
  }
}
