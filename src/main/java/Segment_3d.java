/**
 * Отрезок в 3d, заданный двумя вершинами (копиями).
 */
public class Segment_3d
{
  protected CVector start;
  protected CVector end;

  /**
   * Ends are copied here; the getters return the stored vectors themselves, so changing those
   * moves the segment.
   */
  public Segment_3d( CVector i_start, CVector i_end )
  {
    start = new CVector( i_start );
    end = new CVector( i_end );
  }

  public CVector getStartVertex()
  {
    return start;
  }

  public CVector getEndVertex()
  {
    return end;
  }
}
