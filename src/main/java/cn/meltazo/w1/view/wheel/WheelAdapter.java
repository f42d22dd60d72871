package cn.meltazo.w1.view.wheel;

/**
 * A wheel reads everything it shows from here: the number of items, each item's text, and the
 * maximum text length.
 */
public interface WheelAdapter {

    /**
     * 返回项数
     * @return 项数
     */
    public int getItemsCount();

    /**
     * 返回指定项目<code>index</code>
     * @param index 项索引
     * @return 指定项目或<code> null </ code>，如果指定索引超出范围
     */
    public String getItem(int index);
    
    /**
     * 返回最大长度，如果没有最大的长度，-1回来，文字长度= wheelview宽度
     * @return 文本长度
     */
    public int getMaximumLength();
    
}
