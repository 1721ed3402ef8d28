/*
 * Mutable boolean holder passed by reference, so charts sharing one instance all see a toggle made
 * through any of them.
 */
package telsaRia;

class MyBoolean 
{
	private boolean value;
	public boolean equals(MyBoolean b)
	{
		if(this.value==b.value)
			return true;
		return false;
	}
	
	public MyBoolean()
	{
		value=false;
	}
	
	public MyBoolean(boolean b)
	{
		value=b;
	}
	
	public MyBoolean getOppositeValue()
	{
		return new MyBoolean(!value);
	}
	
	public void setOppositeValue()
	{
		value=!value;
	}
	
	public boolean getValue()
	{
		return value;
	}
	
	public void setValue(boolean b)
	{
		value=b;
	}
}
