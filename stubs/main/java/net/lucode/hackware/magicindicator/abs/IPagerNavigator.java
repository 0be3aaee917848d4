/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): what a navigator
 * shown by MagicIndicator receives: the pager's events and its attach/detach. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
