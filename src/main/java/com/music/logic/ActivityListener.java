package com.music.logic;

/**
 * 当实现应用中某一动作发生时所触发的事件，可以由名字来标识，或者使用标准的实现接口 ActionListener
 */
public interface ActivityListener {
	
	/**
	 * activity event
	 * @param command
	 */
	public void activityCommand(String command,String cardName);
	
}
