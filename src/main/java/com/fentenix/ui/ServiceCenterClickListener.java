/*
 * Back-button handler for the service center page: a click asks the PageHost singleton to show the
 * previous page.
 */
package com.fentenix.ui;

import android.view.View;

final class ServiceCenterClickListener
  implements View.OnClickListener
{
  final ServiceCenterView serviceCenterView;

  ServiceCenterClickListener(ServiceCenterView paramServiceCenterView)
  {
    this.serviceCenterView = paramServiceCenterView;
  }

  public final void onClick(View v)
  {
    PageHost.getInstance().showPreviousPage();
  }
}
