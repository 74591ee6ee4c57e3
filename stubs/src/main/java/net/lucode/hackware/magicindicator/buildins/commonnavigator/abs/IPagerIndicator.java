// Stand-in for the MagicIndicator library: the mark under the tabs; given the titles' bounds and the pager's position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    /** Left and right edges of each title, in the navigator's content coordinates. */
    void onTitleBounds(int[] lefts, int[] rights);

    void onPageScrolled(int position, float positionOffset);
}
