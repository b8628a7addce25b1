/*
 * Holds one string copied at construction, null when built without one.
 */
package mivadex;

public class NameHolder{	
		private String text;
		
		public NameHolder(){
			
		}
		
		public NameHolder(String obj){
			this.text = new String(obj);
		}
		
		public String getText(){return this.text;}
}
