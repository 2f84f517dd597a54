/*
 * Exception carrying the given text, which getMessage returns unchanged.
 */
package app.ui;

public final class ProtocolException extends Exception{
	private String message = new String("Unkonwn data format exception");
	
	public ProtocolException(String msg){
		message = msg;
	}
	
	public final String getMessage(){
		return message;
	}
}
