/**
 * Динамический список целых чисел.
*/
class NumList
{
  /**
   * Empty after the no-argument constructor until the first Insert.
   */
  int[] items;        // массив хранящий данные
  int size;           // к-во индексов
  /**
   * Always equals size - 1; it is -1 while the list is empty.
   */
  int last;           // ид последнего элемента
  int cur_pos;        // текущая позиция


  NumList()
  {
    size = 0;
    last = -1;
    cur_pos = 0;
    items = new int[ 0 ];
  }

  NumList( final NumList src )
  {
    size = src.size;
    last = src.last;
    cur_pos = src.cur_pos;
    // The array is cloned, so the two lists do not share storage.
    items = src.items.clone();
  }

  NumList( final int[] src )
  {
    size = src.length;
    last = size - 1;
    cur_pos = 0;
    items = src.clone();
  }

   // выполняет вставку элемента
  int Insert( int i )
  {
    // Each call grows the array by one, copies the old elements and places i at the end. On an
    // empty list this gives [i] and returns 0.
    int[] tmp;
    size ++;
    tmp = new int[ size ];
    for ( int j = 0; j <= last; j ++ )
      tmp[ j ] = items[ j ];
    last ++;
    tmp[ last ] = i;
    items = tmp;
    return last;
  }

  int GetSize()
  {
    return size;
  }

  boolean IsEmpty()
  {
    if ( size > 0 )
      return false;
    else
      return true;
  }

  int GetInt( int i )
  {
    return items[ i ];
  }

}
