/**
 * Точка пересечения на ломанной: сегмент seg (от вершины seg до seg + 1), параметр t (0..1) вдоль
 * него и сама точка.
 */
public class Xpoint
{
  public int seg;
  public double t;
  public CVector point;

  public Xpoint( int seg, double t, CVector point )
  {
    this.seg = seg;
    this.t = t;
    this.point = point;
  }
}
