package com.soldevex.obj.wheel;

/**
 * Wheel adapter interface.
 */

public interface WheelAdapter {
	
	/** 
	 * 
	 * @return Gets items count
	 */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);
    
    /**
     * Gets the maximum item length.
     * 
     * @return the maximum item length
     */
	public int getMaximumLength();

}
