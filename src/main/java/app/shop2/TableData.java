/*
 * Holds a title, a subtitle, a fixed 2-by-2 cell grid, row and column counts and a pick count.
 */
package app.shop2;

/**
 * 表格資料結構
 *
 */
public final class TableData 
{
	public int pickCount = 0;
	public final String cells[] [] = new String[2] [2];
	public int columnCount, rowCount;
	public String title, subtitle;
}
