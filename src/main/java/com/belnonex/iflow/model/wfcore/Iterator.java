/*
 * Walks a result list that is fetched in batches through an ElementIteratorProxy and turns each
 * IteratorElement into a Hashtable. The keys of each Hashtable are field codes, and the values are
 * typed by those codes. The list of field codes comes from a numeric filter or from a ListSpec.
 * The codes are matched by position to each element's values array. hasMoreElements and
 * nextElement share the cursor state _elems, _count, _current and _lastBatch, and they fetch the
 * next batch only after the current one is used up. The getNextN, getNextBatch and
 * getPreviousBatch calls fetch directly and overwrite that same state.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.IflowEnumeration;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.server.dataobjects.EventHandledTypeEnum;
import com.belnonex.iflow.server.dataobjects.IteratorElement;

import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * 用于遍历数据库查询的结果<p>
 * 它的具体实现可以根据具体应用的需要优化
 * @see java.util.Enumeration
 */
public class Iterator implements IflowEnumeration 
{							  
	/**
	 * 如果查询到多条记录,私有变量batchCount用于决定分批获取结果的数量
	 */
	private static final int BATCHCOUNT = 0;
	
	/**
	 * 构造方法
	 * 
	 * @param iterator
	 *            访问远程的迭代器
	 * @param filter
	 *            在ProcessDefinitionInfo和ProcessInstanceInfo中定义的字段过滤器列表
	 */
	public Iterator(ElementIteratorProxy iterator, int filter)
	{
		_iterator = iterator;
		// setFields assigns _fields itself and returns it; when the filter has no case, the field
		// stays null.
		_fields = setFields(filter);
	}

	/**
	 * 构造方法
	 *
	 * @param iterator 访问远程的迭代器
	 * @param spec 用于dataType的过滤器列表
	 */
	public Iterator(ElementIteratorProxy iterator, ListSpec spec)
	{
		_iterator = iterator;
		// The ListSpec's array is used as is, so its order must match the order of the server's
		// values.
		_fields = spec.getFields();
	}

	/**
	 * 设置字段<p>
	 * 
	 * 根据过滤器选择遍历时使用的字段类型列表
	 * 
	 * @param filter
	 *            所设置的字段
	 * @return int[] _fields
	 * @see com.belnonex.iflow.server.dataobjects.IteratorElement
	 * @see com.belnonex.iflow.model.wfcore.ElementIteratorProxy
	 */
	public int[] setFields(int filter)
	{
		// Picks the field-code array for the filter. Position i in the chosen array says how
		// values[i] of each element is converted.
		Log.println(2, "Iterator.setFields");
		int[] workItemFields = { 1, 11,
				 10, 7, 2,
				 9, 8, 12,
				 17, 20,
				 18, 19
		};
		
		int[] completedWorkItemFields = { 30, 32,
				 12, 11, 2,
				 10, 9, 8
		};
		
		int[] allCompletedWorkItemFields = { 30, 
				 32, 
				 12, 
				 11, 
				 2,
				 10, 
				 9, 
				 8,
				 17,
				 20
		};

		int[] processInstanceFields = { 1,
				2, 6,
				7, 8,
				9
		};

		int[] processDefFields = { 1,
				2, 5, 7,
				15, 16
		};

		int[] archivedProcessDefFields = { 1,
										   2
		};
		int[] archivedProcessInstanceFields = { 1, 2, 
											    14, 9, 
											    13
		};
		
		
		// There is no default case. An unlisted filter, such as 18, leaves _fields as it was and
		// returns it.
		switch (filter)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 21: _fields = processInstanceFields; break;
		case 6:
		case 7:
		case 10:
		case 11:
		case 12:
		case 14:
		    _fields  = workItemFields; break;
		    
		  case 8:
		  case 9:
          case 17:  _fields = processDefFields; break;
          case 13: _fields =  completedWorkItemFields; break;
          case 15: _fields = archivedProcessDefFields; break;
          case 16: _fields = archivedProcessInstanceFields; break;
          case 22: _fields = allCompletedWorkItemFields; break;          
		}
		return _fields;
	}

	/**
	 * 查询远程数据库<p>
	 * 
	 * 远程数据库用来读取数据给Iterator例子
	 * @throws WFServerException
	 */
	private void getNextBatch() throws WFServerException
	{
		Log.println(2, "Iterator.getNextBatch");
		try
		{
			// Each automatic fetch passes BATCHCOUNT to the proxy, and the proxy decides how many
			// elements come back.
			_elems = _iterator.getNextN(BATCHCOUNT);
			_count = _elems.length;
			_current = 0;
			// Only an empty batch marks the end, so the enumeration ends after one extra fetch
			// that returns nothing.
			if (_count == 0 || _count < 0)
				_lastBatch = true;
		} 
		catch (Exception e)
		{
			// Failures are sorted by the text of the exception: text with either connection phrase
			// maps to 10430, and any other failure maps to 18350.
			Log.println(0, "Iterator.getNextBatch: " + e);
			// 判断是否为连接被重置或被拒绝
			if ((e.toString().indexOf("Connection reset by peer") == -1)
					&& (e.toString().indexOf("Connection refused") == -1))
			{
				throw new WFServerException(18350, e);
			} 
			else
			{
				throw new WFServerException(10430, e);
			}
		}
	}

	/**
	 * Returns a new batchObject if necessary and returns true if a 
	 * new batch of objects is available in the Iterator, false otherwise. 
	 * 判断哪段代码是负责获得新数据批
	 * @throws WFServerException
	 * @return boolean 如果是true,新的数据批获取成功,否则获取不成功
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements() throws WFServerException
	{
		Log.println(2, "Iterator.hasMoreElements");
		// On first use _current and _count are both 0 and _lastBatch is false, so the first call
		// always fetches.
		if (shouldGetNewBatch())
		{
			getNextBatch();
			//如果当前数据批为空，退出
			//如果新的数据批为空也退出
			if (_count == 0)
				return false;
		}
		// If the fetch returned 3 elements, _current is 0 and this passes; after three nextElement
		// calls, _current == _count == 3 and the next call fetches again.
		if (_current >= _count)
			return false;
		return true;
	}

	/**
	 * Return a boolean regarding if it is necessary to get a new batch of
	 * objects or not. 判断是否需要获取新的数据批
	 * @return boolean
	 */
	private boolean shouldGetNewBatch()
	{
		Log.println(2, "Iterator.shouldGetNewBatch");
		// A cursor past _count, which can happen after the direct fetch methods rewrite _current,
		// never triggers a fetch.
		if (_current < _count)
			return false; //实例批中的实例还没有全部遍历完
		else if (_current == _count)
		{
			if (_lastBatch)
				return false; //实例批中的实例全部遍历完,而且实例批是最后一批
			else
				return true; //实例批中的实例全部遍历完,而且该实例批不是最后一批
		} else
		{
			return false;
		}
	}

	/**
	 * 返回列表中下一批n个Objects<p>
	 * 
	 * getNextN 仅仅是iterator._iterator.getNextN 的一个代理
	 * 
	 * @exception WFServerException
	 * @param howMany
	 *            数据批
	 * @return Hashtable[]
	 */
	public Hashtable[] getNextN(int howMany) throws WFServerException
	{
		Log.println(2, "Iterator.getNextN");
		Hashtable[] batchOfObjects;
		// Replaces the batch used by hasMoreElements and nextElement without updating _count or
		// _lastBatch.
		_elems = null;
		// 调用getNextN方法
		try
		{
			_elems = _iterator.getNextN(howMany);
		} 
		catch (Exception e)
		{
			Log.println(0, "Iterator.getNextN: " + e);
			// 判断是否为连接被重置或被拒绝
			if ((e.toString().indexOf("Connection reset by peer") == -1)
					&& (e.toString().indexOf("Connection refused") == -1))
			{
				throw new WFServerException(18350, e);
			} 
			else
			{
				throw new WFServerException(10430, e);
			}
		}
		// An empty result gives an empty array; a proxy that returns null would make this line
		// throw NullPointerException.
		batchOfObjects = new Hashtable[_elems.length];
		for (int i = 0; i < _elems.length; i++)
		{
			// convertIteratorElementToHT reads _elems[_current], so the shared cursor is moved to
			// each index in turn and is left at length - 1.
			_current = i;			
			batchOfObjects[i] = convertIteratorElementToHT();
		}
		return batchOfObjects;
	}
	
	/**
	 * Returns the next N values (Hashtables) of objects in the list that
	 * start at a specific object id.
	 * @param startId
	 * @param howMany
	 * @return Hashtable[] - a Hashtable of objects that were there
	 * @throws WFServerException
	 */
	public Hashtable[] getNextBatch(long startId, int howMany) throws WFServerException
	{
		Log.println(2, "Iterator.getNextBatch");
		Hashtable[] batchOfObjects; 
		_elems = null;
		try
		{
			// Fetches up to howMany elements from startId onward; the cursor side effects are the
			// same as in getNextN.
			_elems = _iterator.getNextBatch(startId, howMany) ;
		} 
		catch (Exception e)
		{
			Log.println(0, "Iterator.getNextBatch: " + e);
			// 判断是否为连接被重置或被拒绝
			if ((e.toString().indexOf("Connection reset by peer") == -1)
					&& (e.toString().indexOf("Connection refused") == -1))
			{
				throw new WFServerException(18350, e);
			} 
			else
			{
				throw new WFServerException(10430, e);
			}
		}
		batchOfObjects = new Hashtable[_elems.length];
		for (int i = 0; i < _elems.length; i++)
		{
			_current = i;			
			batchOfObjects[i] = convertIteratorElementToHT();
		}
		return batchOfObjects;
	}

	/**
	 * Returns the previous N values (Hashtables) of objects in the list that
	 * end at a specific object id.
	 * @param endId
	 * @param howMany
	 * @return Hashtable[] - a Hashtable of objects that were there
	 * @throws WFServerException
	 */
	public Hashtable[] getPreviousBatch(long endId, int howMany) throws WFServerException
	{
		Log.println(2, "Iterator.getPreviousBatch");
		Hashtable[] batchOfObjects;
		_elems = null;
		try
		{
			// The mirror of getNextBatch, fetching up to howMany elements that end at endId.
			_elems = _iterator.getPreviousBatch(endId, howMany);
		} 
		catch (Exception e)
		{
			Log.println(0, "Iterator.getPreviousBatch: " + e);
			// 判断是否为连接被重置或被拒绝
			if ((e.toString().indexOf("Connection reset by peer") == -1)
					&& (e.toString().indexOf("Connection refused") == -1))
			{
				throw new WFServerException(18350, e);
			} 
			else
			{
				throw new WFServerException(10430, e);
			}
		}
		batchOfObjects = new Hashtable[_elems.length];
		for (int i = 0; i < _elems.length; i++)
		{
			_current = i;			
			batchOfObjects[i] = convertIteratorElementToHT();
		}
		return batchOfObjects;
	}
	
	

	/**
	 * 方法convertIteratorElementToHT读取远程数据库中的数据
	 * 
	 * @see com.belnonex.iflow.server.dataobjects.IteratorElement
	 * @see com.belnonex.iflow.model.wfcore.ElementIteratorProxy
	 * @return HashTable
	 */
	private Hashtable convertIteratorElementToHT()
	{
		Log.println(2, "Iterator.convertIteratorElementToHT");
		// Each key is the field code as an Integer, so callers look up a value by the same code
		// found in _fields.
		Hashtable value = new Hashtable();
		//get the number of values
		int count = _fields.length;
		// values[i] is read for _fields[i], so an element with fewer values than fields throws
		// ArrayIndexOutOfBoundsException. Codes with no case below are skipped.
		for (int i = 0; i < count; i++)
		{
			switch (_fields[i])
			{
			case 1:
				// Numeric codes are parsed with the wrapper constructors, so a null or non-numeric
				// value throws NumberFormatException and ends the whole conversion.
				Long id = new Long(_elems[_current].values[i].value);
				value.put(new Integer(1), id);
				break;

			case 2:
				String name = _elems[_current].values[i].value;
				value.put(new Integer(2), name);
				break;

			case 3:
				String title = _elems[_current].values[i].value;
				value.put(new Integer(3), title);
				break;

			case 4:
				String desc = _elems[_current].values[i].value;
				value.put(new Integer(4), desc);
				break;

			case 5:
				String owner = _elems[_current].values[i].value;
				value.put(new Integer(5), owner);
				break;
			case 6:
				String initiator = _elems[_current].values[i].value;
				value.put(new Integer(6), initiator);
				break;
			case 7:
				Integer state = new Integer(_elems[_current].values[i].value);
				value.put(new Integer(7), state);
				break;

			case 8:
				Integer priority = new Integer(_elems[_current].values[i].value);
				value.put(new Integer(8), priority);
				break;

			case 9:
				Long time = new Long(_elems[_current].values[i].value);
				value.put(new Integer(9), time);
				break;

			case 10:
				String assignee = _elems[_current].values[i].value;
				value.put(new Integer(10), assignee);
				break;

			case 11:
				id = new Long(_elems[_current].values[i].value);
				value.put(new Integer(11), id);
				break;

			case 12:
				id = new Long(_elems[_current].values[i].value);
				value.put(new Integer(12), id);
				break;

			case 13:
				time = new Long(_elems[_current].values[i].value);
				value.put(new Integer(13), time);
				break;
				
			case 14:
			    Long  processInstanceId = new Long(_elems[_current].values[i].value);
                value.put(new Integer(14), processInstanceId);	
                break;

			case 15:
				Integer majorVersion = new Integer(_elems[_current].values[i].value);
				value.put(new Integer(15), majorVersion);
				break;

			case 16:
				Integer minorVersion = new Integer(_elems[_current].values[i].value);
				value.put(new Integer(16), minorVersion);
				break;
				
			case 17:
	            String processName = _elems[_current].values[i].value;
	            // A null value leaves code 17 out of the table, because Hashtable rejects null
	            // values.
	            if (processName != null )
				    value.put(new Integer(17), processName);
	            break;
	            
	        case 18:
	            String planName = _elems[_current].values[i].value;
	            value.put(new Integer(18), planName);
	            break;
	        case 19: 
                String templateIdentifier = _elems[_current].values[i].value;
                // Codes 19 and 20 store an empty string in place of null, so the key is always
                // present.
                if (templateIdentifier == null)
                    templateIdentifier= new String("");
                value.put(new Integer(19), templateIdentifier);
                break;
            case 20: 
                String processTitle = _elems[_current].values[i].value;
                if (processTitle == null)
                    processTitle= new String("");
                value.put(new Integer(20), processTitle);
                break;	  		            		     	            	     
			/*
			 * In case of a list of historical entries, we need to explicitely
			 * add all the following cases.
			 */			
			case 30:
				// The codes from 30 to 40 are used by the history field lists, and several of them
				// are parsed as Long.
				Long historyId = new Long(_elems[_current].values[i].value);
                value.put(new Integer(30), historyId);
                break;
                
            case 31:
                Long timeStamp = new Long(_elems[_current].values[i].value);
                value.put(new Integer(31), timeStamp);
                break;
                
            case 32:
                String eventType = _elems[_current].values[i].value;
                value.put(new Integer(32), eventType);
                break;
                
            case 33:
                String responsible = _elems[_current].values[i].value;
                value.put(new Integer(33), responsible);
                break;
                
            case 34:
                Long producerType = new Long(_elems[_current].values[i].value);
                value.put(new Integer(34), producerType);
                break;
                
            case 35:
                Long producerId = new Long(_elems[_current].values[i].value);
                value.put(new Integer(35), producerId);
                break;
                
            case 36:
                Long consumerType = new Long(_elems[_current].values[i].value);
                value.put(new Integer(36), consumerType);
                break;
                
            case 37:
                Long consumerId = new Long(_elems[_current].values[i].value);
                value.put(new Integer(37), consumerId);
                break;
                
            case 38:
                Long processInstanceId2 = new Long(_elems[_current].values[i].value);
                value.put(new Integer(38), processInstanceId2);
                break;  			
            case 39:
                String handledValue = null;
                try
                {
                    // Any failure, whether in parsing or in mapping to EventHandledTypeEnum, turns
                    // into an empty string here, so code 39 never aborts the conversion.
                    Long isHandled = new Long(_elems[_current].values[i].value);
                    EventHandledTypeEnum eht = EventHandledTypeEnum.from_int(isHandled.intValue());
                    handledValue = eht.toString();
                }
                catch (Exception e)
                {
                    handledValue = new String("");
                }
                value.put(new Integer(39), handledValue);
                break;
            case 40:
                String eventData = _elems[_current].values[i].value;
                value.put(new Integer(40), eventData);
                break;
			} //end switch
		} // end for
		return value;
	}

	/**
	 * @return Object
	 * @see java.util.Enumeration#nextElement()
	 */
	public Object nextElement() throws NoSuchElementException,
			WFServerException
	{
		Log.println(2, "Iterator.nextElement");
		// hasMoreElements may fetch a new batch, which resets _current to 0 before the read below.
		if (!this.hasMoreElements())
		{
			Log.println(0, "Iterator.nextElement: no elements");
			throw new NoSuchElementException();
		}
		Hashtable value = convertIteratorElementToHT();
		// The cursor moves only after a successful conversion, so a parse failure leaves it on the
		// same element.
		_current++;

		return value;
	}
	
	  /**
     * This method is to get an enumeration like nextElement() but returns an IteratorElement directly
     * rather than a Hashtable.
     * 
     * @return IteratorElement
     */    
    public IteratorElement nextIterator() throws NoSuchElementException, WFServerException  
    {
    	Log.println(2, "Iterator.nextIterator");
    	if(!this.hasMoreElements())
        {
            Log.println(0, "Iterator.nextIterator: no elements");
            throw new NoSuchElementException();
        }
    	// Returns the raw element without converting it and moves the same cursor that nextElement
    	// uses.
    	IteratorElement iter = _elems[_current];
    	_current++;
    	return iter;
                
    }

    public int[] getFileds()
    {
    	Log.println(2, "Iterator.getFileds");
    	// Returns the internal array itself, so any change by a caller also changes later
    	// conversions.
    	return _fields;
    }
    
    /**
     * The remote source; every fetch goes through it, and its exceptions are wrapped as
     * WFServerException.
     */
    private ElementIteratorProxy _iterator;

	/**
	 * 一批实例的个数
	 */
	private int _count;

	/**
	 * _current 将要读取的实例的位置
	 */
	private int _current;

	/**
	 * 是否是最后一批
	 */
	private boolean _lastBatch;

	/**
	 * 用于保存从远程数据库中读取的一批数据
	 */
	private IteratorElement[] _elems;

	/**
	 * 用于保存遍历list的字段类型的数组
	 */
	int[] _fields;
	
	private long observerId = -1L;
}
