package com.cydeto.freshfruit.view;

/**
 * This interface should be implemented by Views that can be pulled on scroll,
 * such as android.widget.ListView.<br>
 * 该接口应该被能在滑动时被下拉的View实现，例如：android.widget.ListView
 * 
 */
public interface Pullable {
	/**
	 * Return true if the pullableView can be pull down.<br>
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false。<br>
	 * Example: If the pullableView is at the top of itself, it can be pull
	 * down, return true, else return false.<br>
	 * 例子：如果View移到了最顶部，这时应该返回true让它可以下拉，否则返回false。
	 */
	boolean canPullDown();
	/**
	 * Return true if the pullableView can be pull up.<br>
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false。<br>
	 * Example: If the pullableView is at the bottom of itself, it can be pull
	 * up, return true, else return false.<br>
	 * 例子：如果View移到了最底部，这时应该返回true让它可以上拉，否则返回false。
	 */
	boolean canPullUp();
}
