package com.hp.autopassj.common.cf;

public class ListenerRegisterFactory
{
	/**
	 * Shared by all callers. registerListener swaps it for later lookups, but references already
	 * obtained keep the old register.
	 */
	private static ListenerRegister s_listenerRegister = new ListenerRegisterImpl();
	
	/**
	 * This method returns the default listener register.
	 * 
	 * @return The {@link ListenerRegister ListenerRegister} instance.
	 */
	public static ListenerRegister getListenerRegister()
	{
		return s_listenerRegister;
	}
	
	
	/**
	 * This methods registers the <code>ListenerRegister</code> for the system.
	 * None of the framework classes should use this method. This method might 
	 * be used only by the customized instances of the framework. 
	 * 
	 * @param argHandlerRegister The <code>ListenerRegister</code> instance to be used.
	 */

	protected static void registerListener(ListenerRegister argHandlerRegister)
	{
		// No null check: passing null makes getListenerRegister return null.
		s_listenerRegister = argHandlerRegister;
	}
	
	
}
