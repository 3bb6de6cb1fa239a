/*
 * Cycles through a fixed array, handing each item to the subclass's Update as the index moves past
 * it and wrapping back to the first item.
 */
package andrei.brusentcov.common;

public abstract class DataWeel<T> {
	
	int curIndex;
	public final T[] data;
	
	public DataWeel(T[] data) {
		super();
		this.curIndex= 0;
		this.data = data;
	}
	
	public T GetCurrent(){
		// Null only when the index is out of range, which happens just for an empty array.
		return Check()?data[curIndex]:null;
	}
	
	/**
	 * With three items and the index at 2, Update gets data[2], the index becomes 3, and then it
	 * wraps to 0.
	 */
	public void Roll() {
		if(data.length!=0){
			
			if(Check())
				Update(data[curIndex]);
			
			curIndex++;
			
			if(!Check())
				curIndex=0;
		}
	}
	
	protected abstract void Update(T item);
	
	private boolean Check(){
		return curIndex < data.length;
	}
	
}
