/*
 * Back-button handler for the about page: a click asks the PageHost singleton to show the previous
 * page.
 */
package com.fentenix.ui;

import android.view.View;

final class AboutClickListener
  implements View.OnClickListener
{
  final AboutView aboutView;

  AboutClickListener(AboutView paramAboutView)
  {
    this.aboutView = paramAboutView;
  }

  public final void onClick(View paramView)
  {
    PageHost.getInstance().showPreviousPage();
  }
}
