/*
 * Abstract base holding a single common byte. The static helpers classify a raw frame by bits 2–3
 * of its first byte. have_statuscode() tests bit 5 of the common byte, and serialize() appends
 * only that byte.
 */
package com.zenlelio.app.a1.service.sap;

import java.util.ArrayList;

public abstract class SapHeader implements I_SapHeader
{
	public static boolean is_request(byte[] frame)
	{
		if(frame.length > 0)
		{
			// Bits 2–3 equal to 00 or 01 mean request and 10 means response, so a first byte with
			// 0x0C set is neither; an empty frame is neither too.
			if((frame[0] & 0x0C) == 0 || (frame[0] & 0x0C) == 4)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean is_response(byte[] frame)
	{
		if(frame.length > 0)
		{
			if((frame[0] & 0x0C) == 8)
			{
				return true;
			}
		}
		
		return false;
	}
	
	private byte common;

	protected SapHeader(byte common)
	{
		super();
		this.common = common;
	}

	public byte getCommon()
	{
		return this.common;
	}

	public void setCommon(byte common)
	{
		this.common = common;
	}

	@Override
	public boolean have_statuscode()
	{
		return (this.common & 0x20) != 0;
	}

	@Override
	public void serialize(ArrayList<Byte> frame)
	{
		frame.add(this.common);
	}
}
