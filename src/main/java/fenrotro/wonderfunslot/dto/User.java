/*
 * Holds a user's numeric id and name in plain mutable fields, with a getter and setter for each
 * and no checks.
 */
package fenrotro.wonderfunslot.dto;

public class User
{
	private int userId;
	private String name;

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
