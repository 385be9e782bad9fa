/*
 * Lifecycle observer that hands each changed value to a Kotlin Function1. Before the call, h_2.f
 * is given the handler and the name $tmp0. For kind 0 the observer reads AreaDialog.classInit, and
 * for any other kind it reads NavigatorFragment.classInit; apart from that, both branches do the
 * same.
 */
package ui;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.AreaDialog;
import com.lanrevan.provin.presentation.ui.screen.navigator.NavigatorFragment;

import kotlin.jvm.functions.Function1;

import app.util.h_2;

public final class ChangeCallbackObserver implements Observer {
   public final int kind;
   public final Function1 handler;

   public ChangeCallbackObserver(int kind, Function1 handler) {
      this.kind = kind;
      this.handler = handler;
   }

   public void onChanged(Object value) {
      int selected = this.kind;
      Function1 callback = this.handler;
      switch(selected) {
      case 0:
         int areaInit = AreaDialog.classInit;
         h_2.f(callback, "$tmp0");
         callback.invoke(value);
         return;
      default:
         int navigatorInit = NavigatorFragment.classInit;
         h_2.f(callback, "$tmp0");
         callback.invoke(value);
      }
   }
}
