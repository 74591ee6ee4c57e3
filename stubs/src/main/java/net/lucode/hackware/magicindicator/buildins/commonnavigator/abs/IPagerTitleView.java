// Stand-in for the MagicIndicator library: a tab title; told when it is selected and how far it has moved in or out.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** enterPercent runs 0..1 as the title becomes the selected one. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** leavePercent runs 0..1 as the title stops being the selected one. */
    void onLeave(int index, int totalCount, float leavePercent);
}
