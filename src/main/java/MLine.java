/**
 * Вещественная ломаная в 3d.
*/
public class MLine implements Cloneable
{
  /**
   * Tolerance for the rotation angle in the two-point Rotate; an angle not greater than it leaves
   * every vertex as it was.
   */
  protected static final double geom_t = 1.e-8;  // геометрический допуск
  /**
   * These values match the direction flags that ReCreate and GetNextIndex accept: +1 walks the
   * indices upward and -1 walks them downward.
   */
  public static final int forward_dir = 1;
  public static final int backward_dir = -1;
  /**
   * Only AllocMem and AddPointsToEnd assign this, and they also keep last equal to dim - 1 at the
   * same time.
   */
  protected int dim;                  // к-во вершин ломанной
  /**
   * CheckClosed, Tng and GetNextIndex read this to find the final vertex.
   */
  protected int last;                 // эквивалент ( dim - 1);
  /**
   * IsPlaneCurve returns true only when this equals 1.
   */
  protected int is_plane_curve = -1;  // флаг - принадлежность плоской кривой (-1 - не проверялось)
  /**
   * CheckClosed sets this when the first vertex equals the last one, and CloseMLine and
   * CreateFromSelection force it to true. While set, GetNextIndex wraps around and Tng(idx, flag)
   * uses the closing segment.
   */
  protected boolean closed = false;   // свойство замкнутости
  /**
   * When set, points hold offsets from base, and GetWCSVertex adds base to return world
   * coordinates.
   */
  protected boolean chain = false;    // флаг того, что кривая "привязана" к точке base
  /**
   * GetVertex, GetVertices and GetVertexCoords hand out these live objects, so any edit made
   * through them changes the line itself.
   */
  protected CVector points[];         // координаты вершин ломанной

  // служебное
  /**
   * Lenght fills this on first use; ResetCache clears it, and bound, when AllocMem,
   * AddPointsToEnd, ReCreate or a transform changes the vertices.
   */
  protected double[] length = null;
  /**
   * CalcBound fills this on first use, and IsInBound treats bound[0] as the lower corner and
   * bound[1] as the upper corner.
   */
  protected CVector bound[];
  /**
   * Stays null until InitBase, MakeChained or CopyPoints assigns it, and UnChain needs it to be
   * set.
   */
  protected CVector base = null;   // точка, к которой "привязана" кривая

  // -------------------------------------------
  // ------------- методы класса ---------------
  // -------------------------------------------

  // масштабирование по трём осям
  public void Scale( double i_x, double i_y,double i_z )
  {
    CVector sc_vect = new CVector( i_x, i_y, i_z );
    Scale( sc_vect );
  }

  // покомпонентное масштабирование вершин на вектор
  public void Scale( final CVector i_vect )
  {
    // Each vertex is scaled in place one component at a time; for example, (1,2,3) scaled by
    // (2,1,0.5) becomes (2,2,1.5).
    for ( int i = 0; i < dim; i++ )
      points[ i ].ScaleByVector( i_vect );
    ResetCache();
  }

  // равномерное масштабирование
  public void Scale( final double i_val )
  {
    // The single factor becomes a vector, and the call reuses the componentwise overload.
    Scale( new CVector( i_val ) );
  }

  // замыкает OpenMLine по указанной точке с заданием дополнительных
  // параметров
  public void CloseMLine( final CVector last_point, final boolean equal_t, final int n_spline_order,
                          final boolean krutizna )
  {
    // The search starts from vertex 0, and the strict comparison below keeps the lowest index
    // among vertices that are equally near.
    int idx = 0;                             // индекс ближайшей вершины
    double d_min = CVector.Len(points[ 0 ], last_point ); // дистанция до ближ.  вершины

    double d_cur;
    for ( int i = 0; i < dim; i++ )
    {
      d_cur = CVector.Len(points[i], last_point );
      if ( d_cur < d_min )
      {
        idx = i; d_min = d_cur;
      }
    }

    // вставка новой точки для замыкания кривой
    points[ idx ] = new CVector( last_point );

    // переинициализация геометрии
    ReCreate( idx, forward_dir );

    // After ReCreate the supplied point is vertex 0, so the spline is fitted through the rotated
    // vertex order, and its output replaces the whole point array.
    double[] pts = BASplineMath.MakeSpline( CloneVertices(), n_spline_order, krutizna );
    CreateGeometry( pts );
    // This is set after CreateGeometry because CreateGeometry does not run CheckClosed, and the
    // flag it leaves would otherwise stand.
    closed = true;
  }

  /**
   * The result has i_ln1.dim vertices, each blended from the matching pair of vertices with
   * parameter i_d. Because of this, i_ln2 needs at least as many vertices as i_ln1.
   */
  public static MLine Interpolate( final MLine i_ln1, final MLine i_ln2, final double i_d )
  {
    MLine res = new MLine( i_ln1.dim );
    for ( int i = 0; i < i_ln1.dim; i++ )
      res.InitVertex( CVector.Interpolate( i_ln1.GetVertex( i ), i_ln2.GetVertex( i ), i_d ), i );
    res.chain = i_ln1.chain; // признак привязки берётся от первой кривой
    return res;
  }

  /**
   * This writes through InitVertex, so o_res must already hold at least i_ln1.dim allocated
   * vertices, for example one made by MLine(int).
   */
  public static void Interpolate( final MLine i_ln1, final MLine i_ln2, final double i_d, MLine o_res )
  {
    for ( int i = 0; i < i_ln1.dim; i++ )
      o_res.InitVertex( CVector.Interpolate( i_ln1.GetVertex( i ), i_ln2.GetVertex( i ), i_d ), i );
    o_res.chain = i_ln1.chain; // признак привязки берётся от первой кривой
  }

  /**
   * Returns null when nothing is selected (object_id -1). Otherwise the pick coordinates act as
   * the reference point, so the vertices start from the end of the shape nearer the pick. The line
   * counts as closed if its ends coincide or if getElarcProps returns 2 or more.
   */
  public static MLine CreateFromSelection( BASelectedObject i_bsobject, long i_id_model )
  {
    MLine ml = null;
    if (  i_bsobject.object_id == -1 )
      return null;
    ml = new MLine( bCAD.getObjectShape( i_id_model, i_bsobject.object_id ), i_bsobject.pick_coords );
    ml.CheckClosed();
    if ( bCAD.getElarcProps( i_id_model, i_bsobject.object_id, // здесь сразу находим эквивалент для замкнутых кривых
                             new double[ 3 ], new double[ 3 ], new double[ 3 ], new double[ 3 ] ) >= 2 )
      ml.closed = true;
    return ml;
  }

  // вспомогательные инструменты поиска по ломанной
  public Segment_3d GetSection( int i_idx1, int i_idx2 )
  {
    return new Segment_3d( points[ i_idx1 ], points[ i_idx2 ] );
  }

  public boolean IsChain()
  {
    return chain;
  }

  // обход вершин ломанной: is_plane_curve = 1, если все вершины лежат в одной плоскости
  // (в т.ч. на одной прямой или их меньше четырёх), иначе 0
  protected final void CheckIsPlaneCurve()
  {
    int cur_index = 0;
    CVector edge = null;  // первое ненулевое ребро из вершины 0
    CVector nrm = null;   // единичная нормаль плоскости
    is_plane_curve = 1;
    for ( int i = 0; i < dim; i++ )
    {
      cur_index = GetNextIndex( cur_index, forward_dir );
      CVector d = CVector.Subtract( points[ cur_index ], points[ 0 ] );
      if ( nrm != null )
      {
        if ( Math.abs( nrm.MultScalar( d ) ) > geom_t )
          is_plane_curve = 0;
      }
      else if ( edge == null )
      {
        if ( d.Mod() > geom_t )
          edge = d;
      }
      else
      {
        nrm = CVector.Mult( edge, d );
        if ( nrm.Mod() > geom_t )
          nrm.Normalize();
        else
          nrm = null;
      }
    }
  }

  public CVector GetVertex( int i )
  {
    // Returns the stored object, not a copy, so changing it changes this line.
    return points[ i ];
  }

  public CVector CloneVertex( int i )
  {
    return new CVector( points[ i ] );
  }

  public CVector[] GetVertices()
  {
    // Returns the internal array itself, so replacing an element replaces that vertex of the line.
    return points;
  }

  public void CopyCoords( int i, double[] dst )
  {
    // dst must have at least three elements, which receive x, y and z.
    dst[ 0 ] = points[ i ].vect [ 0 ];
    dst[ 1 ] = points[ i ].vect [ 1 ];
    dst[ 2 ] = points[ i ].vect [ 2 ];
  }

  public Object clone()
  {
    // The copy constructor copies the vertices and recomputes closed, but chain, base and the
    // cached lengths and bounds keep their defaults.
    return ( new MLine( this ) );
  }

  // корректность индексации и геометрии точки
  // в массивах не проверяются
  public void CopyCoords( int i, double[] dst, int idx )
  {
    // idx is advanced only locally, so the caller must add 3 itself before writing the next
    // vertex.
    dst[ idx++ ] = points[ i ].vect [ 0 ];
    dst[ idx++ ] = points[ i ].vect [ 1 ];
    dst[ idx++ ] = points[ i ].vect [ 2 ];
  }

  // метод возвращает клоны координат в виде массива всех координат
  public double[] CloneVertices()
  {
    return CloneVertices( 0, dim );
  }

  public double[] CloneVertices( int i_from, int i_to )
  {
    // i_to is exclusive; for example, (2, 5) gives 9 values taken from vertices 2, 3 and 4.
    double[] res = new double[ 3 * (i_to - i_from) ];
    for ( int i = i_from, idx = 0; i < i_to; i++ ) // границы не проверяются
    {
      res[ idx++ ] = points[ i ].vect[ 0 ];
      res[ idx++ ] = points[ i ].vect[ 1 ];
      res[ idx++ ] = points[ i ].vect[ 2 ];
    }
    return res;
  }

  /**
   * Возвращает индекс последней вершины.
  */
  public int GetLastIndex()
  {
    return last;
  }

  public void Move( CVector i_vect )
  {
    // Adds the offset to each vertex in place.
    for ( int i = 0; i < dim; i++ )
      points[ i ].Add( i_vect );
    ResetCache();
  }

  // перенос на одинаковое смещение по трём осям
  public void Move( double i_offset )
  {
    Move( new CVector( i_offset ) );
  }

  public void Move( double i_x, double i_y, double i_z )
  {
    Move( new CVector( i_x, i_y, i_z ) );
  }

  public void Move( double[] i_offset )
  {
    // The array is expected to hold three coordinates.
    Move( new CVector( i_offset ) );
  }

  // равномерная деформация вдоль заданного направления:
  // проекция каждой точки на направление умножается на коэф. растяжения
  public void Stretch( CVector i_stretch_direction, double i_stretch_val )
  {
    // The direction is copied so that normalizing it does not change the caller's vector.
    CVector stretch_direction = new CVector( i_stretch_direction );

    CVector proj_stretched = new CVector();
    // A unit direction makes the scalar product below equal the signed length of each point's
    // projection onto it.
    stretch_direction.Normalize();
    for ( int i = 0; i < dim; i++ )
    {
      // проецирование на вектор, вдоль которого деформация
      double prod_scalar = points[ i ].MultScalar( stretch_direction );

      // проекция - её используется для деформации при умножении на коэф.
      proj_stretched.ReInit( stretch_direction );
      // The example trace continues: with direction (0,0,1), the point (1,2,3) has projection
      // (0,0,3), and its remainder in the next step is (1,2,0).
      proj_stretched.Mult( prod_scalar );

      // вот она же - вычитается из точки и пойдёт на сложение со смещённой
      // проекцией
      CVector proj_each = CVector.Subtract( points[ i ], proj_stretched );

      // Only the part along the direction is scaled: with factor 2, (0,0,3) becomes (0,0,6), so
      // (1,2,3) ends up as (1,2,6).
      proj_stretched.Mult( i_stretch_val );

      // The vertex is rebuilt as the scaled projection plus the unchanged perpendicular remainder.
      points[ i ].ReInit( proj_stretched );
      points[ i ].Add( proj_each );
    }
    ResetCache();
  }

  // представление касательной в точке
  public CVector Tng( int idx )
  {
    // The last vertex reuses its incoming segment, so idx must be in [0, last] and the line needs
    // at least two vertices.
    if ( idx == last )
      idx --;

    // The unit direction runs from vertex idx toward vertex idx + 1.
    CVector res = CVector.Subtract( points[ idx + 1 ], points[ idx ] );

    res.Normalize();
    return res;
  }

  public CVector Tng( int idx, boolean brk_oexcld )
  {
    // At the last index, either the flag or a closed line selects the closing segment back to
    // vertex 0 instead of the incoming segment.
    if ( ( brk_oexcld || closed ) && idx == last )
    {
      CVector res = CVector.Subtract( points[ 0 ], points[ idx ] );
      res.Normalize();
      return res;
    }
    return Tng( idx );
  }

  // представление вершин от idx1 до idx2 в виде ломаной
  public MLine GetSubMLine( int idx1, int idx2 )
  {
    // Both bounds are inclusive; for example, (2, 4) gives a three-vertex line whose values are
    // copied into fresh vectors.
    MLine res = new MLine( idx2 - idx1 + 1 );
    for ( int i = idx1, j = 0; i <= idx2; i++, j++ )
      res.InitVertex( this.GetVertex( i ), j );
    return res;
  }

  // создаёт сегмент, вырезанный между точками
  public MLine CutByPoints( final Xpoint i_xpt1, final Xpoint i_xpt2 )
  {
    return CutByPoints( i_xpt1, i_xpt2, 0 );
  }

  // создаёт сегмент, вырезанный между точками.
  // i_flag в текущей реализации не используется
  public MLine CutByPoints( final Xpoint i_xpt1, final Xpoint i_xpt2, final int i_flag )
  {
    // Each Xpoint carries a segment index seg and a parameter t along that segment.
    Xpoint startpt = i_xpt1;
    Xpoint endpt = i_xpt2;

    // --- контрол обратной последовательности сегментов ---
    if ( startpt.seg > endpt.seg )
    {
      // The order is settled by segment index only, so two points on the same segment keep the
      // order they were given in.
      Xpoint tmp = startpt;
      startpt = endpt;
      endpt = tmp;
    }

    // если точки совпадают
    if ( ( endpt.seg == startpt.seg ) && ( endpt.t == startpt.t ) )
      return new MLine( endpt.point.GetSourse() );

    // создаём с учетом всех возможных вершин
    final int cur_mline_dim = endpt.seg - startpt.seg + 2;
    // The slots hold the start point, then vertices startpt.seg + 1 through endpt.seg, then the
    // end point. With segments 2 and 5 there are 5 slots: the start, vertices 3, 4 and 5, and the
    // end.
    CVector draw_arr[] = new CVector[ cur_mline_dim ];   //  массив на отрисовку

    // заливаем ломанную, начиная с 1-ой промежуточной вершины
    int i = 1;
    // After the loop, i equals cur_mline_dim - 1, which is the slot that takes the end point.
    for ( ; i < cur_mline_dim - 1; i++ )   // -- оставим одну дополнительную
      draw_arr[ i ] = new CVector( points[ startpt.seg + i ] );

    // A point on a segment is its vertex plus t times the segment vector. When t is 0 or the
    // segment starts at the last vertex, the offset stays zero; for example, t = 0.25 from (0,0,0)
    // to (4,0,0) gives (1,0,0).
    final CVector nullv = new CVector();
    CVector tmp_v = nullv;

    // стартовая точка
    if ( ( startpt.seg < last ) && ( startpt.t != 0.0 ) )
    {
      tmp_v = CVector.Subtract( points[ startpt.seg + 1 ], points[ startpt.seg ] );
      tmp_v.Mult( startpt.t );
    }
    tmp_v.Add( points[ startpt.seg ] );
    draw_arr[ 0 ] = new CVector( tmp_v );

    // Zeroing is needed because, if the end point branch below is skipped, tmp_v is reused as the
    // zero offset for the end vertex.
    tmp_v.Clear(); // в массив сохранена копия, вектор можно обнулить

    // финишная точка
    if ( ( endpt.seg < last ) && ( endpt.t != 0.0 ) )
    {
      tmp_v = CVector.Subtract( points[ endpt.seg + 1 ], points[ endpt.seg ] );
      tmp_v.Mult( endpt.t );
    }
    tmp_v.Add( points[ endpt.seg ] );
    draw_arr[ i ] = new CVector( tmp_v );

    // The constructor copies the array and runs CheckClosed on the new line.
    return new MLine( draw_arr );
  }

  // аппроксимация сплайном с ориентацией по ссылочной точке
  public static MLine GetCurveAp( final double[] coords, final double teta,
         final boolean krutizna, final double[] ref_id )
  {

      // The vertices come from the spline, ordered so that they start at the end nearer to ref_id.
      return new MLine(
        BASplineMath.MakeSpline( coords, teta, krutizna ), ref_id );
  }

  public static MLine GetCurveAp( final double[] coords, final double teta,
    final boolean krutizna, final CVector ref_v )
  {
      return new MLine(
        BASplineMath.MakeSpline( coords, teta, krutizna ), ref_v.vect );
  }

  /*
    Аппроксимация сплайном
  */
  public static MLine GetCurveAp( final double[] i_ln, final double i_teta,
                                  final boolean i_krutizna )
  {
      // No reference point is given, so the vertex order is whatever MakeSpline returns.
      return new MLine(
        BASplineMath.MakeSpline( i_ln, i_teta, i_krutizna ) );
  }

  private void CreateGeometry( final double[] coords )
  {
    // Any values beyond a multiple of three are ignored. The old points are replaced, and closed
    // is not recomputed here.
    AllocMem( coords.length / 3 );
    for ( int i = 0, s_idx = 0; i < dim; i++, s_idx += 3 )
      points[ i ] = new CVector( coords, s_idx );
  }

  // создание геометрии ломанной с обходом от конца,
  // ближайшего к ref_id
  private void CreateGeometry( final double[] coords, final double[] ref_id )
  {
    // begin_pt is the first triple and end_pt is the last triple of the raw coordinates.
    final CVector begin_pt = new CVector( coords, 0 );
    final CVector end_pt = new CVector( coords, coords.length - 3 );
    final CVector ref_v = new CVector( ref_id );

    AllocMem( coords.length / 3 );
    // считывание координат с точки ближайшей к ref_id
    int i = 0;
    int step_idx = 3;
    // A result of 0 means the first triple is at least as near to ref_id as the last, so reading
    // goes forward. Otherwise reading goes backward from the last triple; for 4 points it reads
    // offsets 9, 6, 3, 0.
    int coords_idx = GetMLineDirection( begin_pt, end_pt, ref_v, 0, coords.length - 3 );
    if ( coords_idx != 0 )
      step_idx = -3;
    for ( ; i < dim; i++, coords_idx += step_idx )
      points[ i ] = new CVector(
        coords[ coords_idx ],
        coords[ coords_idx + 1 ],
        coords[ coords_idx + 2 ] );
  }

  public void CopyPoints( MLine i_mline )
  {
    // New vectors are created only when the sizes differ, so that ReInit below always has a
    // target; vectors of equal size are reused.
    if ( this.dim != i_mline.dim )
    {
      AllocMem( i_mline.dim );
      for ( int i = 0; i < this.dim; i++ )
        this.points[ i ] = new CVector();
    }

    this.closed = i_mline.closed;
    this.chain = i_mline.chain;
    this.is_plane_curve = i_mline.is_plane_curve;
    for ( int i = 0; i < this.dim; i++ )
    {
      this.points[ i ].ReInit( i_mline.points[ i ] );
    }
    // An existing base object is overwritten in place, and a new one is made only when this line
    // has none; a source without base (unchained) leaves this line's base as it was.
    if ( i_mline.base != null && this.base == null )
    {
      this.base = new CVector( i_mline.base );
    }
    else if ( i_mline.base != null )
    {
      base.ReInit( i_mline.base );
    }
  }

  // окончательная вычислительная процедура вычислений длинн сегментов
  private void Lenght()
  {
    // The vertex coordinates are split into x, y and z arrays, which is the form
    // BASplineMath.mth_long takes.
    final double[] arc_x = new double[ this.dim ],
                   arc_y = new double[ this.dim ],
                   arc_z = new double[ this.dim ];
    for ( int i = 0; i < this.dim; i++ )
    {
      CVector tmp_v = CloneVertex( i );
      arc_x[ i ] = tmp_v.vect[ 0 ];
      arc_y[ i ] = tmp_v.vect[ 1 ];
      arc_z[ i ] = tmp_v.vect[ 2 ];
    }
    length = BASplineMath.mth_long( arc_x, arc_y, arc_z );
  }

  // построение участка сплайна для идентификации узла
  public static MLine CreateIdentUnit(double[] ln, double prev_part, double nxt_part, int id_prim )
  {
    // граничные позиции
    final int prev = ( int ) ( 10 * prev_part ) ,
              nxt = ( int ) ( 10 * nxt_part ) ;


    // граничные позиции в массиве координат (по три на точку)
    final int prev_coords_idx = prev * 3,
              nxt_coords_idx = nxt * 3;

    // координаты кривой со всеми точками
    final double[] identline_coords = BASplineMath.MakeSpline
      ( ln, 1000.0, false );

    // чёткие границы для построения - учитываются границы участков для
    // идентификации
    final int identline_length = identline_coords.length - prev_coords_idx - nxt_coords_idx;

    // коорды точек, необходимых для построения
    final double[] restricted_identline_coords =
      ( identline_length != 0 ) ? ( new double[ identline_length ] ) : ( new double[ 3 ] ) ;
    // вариант самого начала участка как точка
    final int prev_idx = ( prev_coords_idx == identline_coords.length ) ? ( prev_coords_idx - 3 ) : ( prev_coords_idx );
    // The window drops prev points from the start and nxt points from the end. For example, with
    // 10 spline points, prev_part 0.2 and nxt_part 0.3 give 30 - 6 - 9 = 15 values, which are
    // points 2 to 6. An empty window keeps one point, backing up by three values if prev
    // reaches the end.
    for ( int j = 0; j < restricted_identline_coords.length; j ++ )
      restricted_identline_coords[ j ] = identline_coords[ prev_idx + j ];

    // полигон, нуждающийся в аппроксимации при условии сплайна, иначе
    // просто вернуть кривую
    final MLine model_draw_ap = ( identline_length != 0 ) ?
      ( MLine.GetCurveAp( restricted_identline_coords,
          id_prim, false ) ) :
      ( new MLine( restricted_identline_coords, id_prim ) );
    // A non-empty window is re-approximated with id_prim used as teta. An empty one goes to the
    // (double[], int) constructor, which builds id_prim vertices from the single kept point.
    return model_draw_ap;
  }

  /*
    Записывает вершины другой ломанной в эту, начиная с индекса i_free_idx.
    Возвращает индекс, следующий за последней записанной вершиной.
  */
  public int Append( MLine i_mline, int i_free_idx )
  {
    // This line must already have at least i_free_idx + i_mline.dim vertices. The return value
    // lets calls chain: appending 3 and then 4 vertices from 0 returns 3 and then 7.
    int free_idx = i_free_idx;

    for ( int i = 0; i < i_mline.dim; i++ )
    {
      InitVertex( i_mline.GetVertex( i ), free_idx ++ );
    }
    return free_idx;
  }

  /*
    Метод аналогичный GetVertex(), но для привязанной кривой к вершине
    прибавляется точка base
  */
  public CVector GetWCSVertex( int i )
  {
    // A chained line stores offsets, so base is added to produce world coordinates, while an
    // unchained line returns a copy of the stored vertex.
    if ( chain )
      return CVector.Add( base, points[ i ] );
    return new CVector( points[ i ] );
  }


  public void InitVertex( CVector value, int i )
  {
    // Overwrites the coordinates of the vector already in slot i, which must be non-null.
    points[ i ].ReInit( value );
  }

  // присваивание координатам получателям координаты источников (с учетом их
  // позиции)
  public void InitVertex( double[] coords, int i )
  {
    points[ i ].ReInit( coords );
  }

  public void InitVertex( double x, double y, double z, int i )
  {
    points[ i ].ReInit( x, y, z );
  }

  // определяет, какой из концов ближе к i_ref_v, и возвращает
  // соответствующую границу
  protected final int GetMLineDirection(
    CVector i_v1, CVector i_v2, CVector i_ref_v, final int left_bound,
    final int right_bound )
  {
    // On equal distances the left bound wins because the comparison is <=.
    if ( CVector.Len( i_v1, i_ref_v ) <= CVector.Len( i_v2, i_ref_v ) )
      return left_bound;
    return right_bound;
  }

  // поиск пересечений с другой ломаной
  public Xpoint[] Intersect( MLine i_mline, double i_precise, double i_teta )
  {
    return BASplineMath.IntersectSplines( this, i_mline, i_precise, i_teta );
  }

  /*
    Задаёт точку привязки кривой и помечает её как "привязанную".
  */
  public void InitBase( CVector i_new_base )
  {
    // An existing base object is overwritten in place rather than replaced.
    if ( base == null )
      base = new CVector( i_new_base );
    else
      base.ReInit( i_new_base );
    // Unlike MakeChained, the points are left unchanged, so GetWCSVertex and UnChain then read
    // them as offsets from the new base.
    chain = true;
  }

  public void MakeChained()
  {
    // base must be a copy: vertex 0 is itself shifted in the loop, so sharing it would make base
    // zero after the first step. For example, (5,5,0) and (6,7,0) become base (5,5,0) with points
    // (0,0,0) and (1,2,0).
    base = new CVector( points[ 0 ] );
    for ( int i = 0; i < dim; i++ )
      points[ i ].Subtract( base );
    chain = true;
  }

  /*
    Упрощённка - для отметки кривой как "привязанной".
  */
  public void SetChained()
  {
    chain = true;
  }

  /*
    Функция, выделяющая память необходимую под массив точек.
  */
  private void AllocMem( int i_new_dim )
  {
    // dim and last are set together. The new slots are null, so every caller must fill them before
    // any other method reads them.
    dim = i_new_dim;
    last = i_new_dim - 1;
    points = new CVector[ dim ];
    ResetCache();
  }

  // сбрасывает длины и Bounding Box, вычисленные по прежним вершинам
  private void ResetCache()
  {
    length = null;
    bound = null;
  }

  // возвращает к-во вершин ломаной
  public int GetDim()
  {
    return dim;
  }

  // при = 1 - прямое направление (0 -> last ), -1 - обратное (last -> 0)
  // i_idx_last - индекс вершины, которая становится первой
  public void ReCreate( int i_idx_last, int i_direction_flag )
  {
    // Element i becomes vertex i_idx_last + i * direction, wrapped by one add or subtract of dim.
    // For example, with dim 5 and start 3, forward gives 3,4,0,1,2 and backward gives 3,2,1,0,4.
    CVector recreate_arr[] = new CVector[ dim ];
    int idx = i_idx_last;        // индекс обрабатываемой точки

    for ( int i = 0; i < dim; i++ )
    {
      idx = i_idx_last + ( i * i_direction_flag );
      if ( idx < 0 )         // --- циклический перенос индекса
        idx += dim;
      if ( idx >= dim )
        idx -= dim;
      recreate_arr[ i ] = new CVector( points[ idx ] );
    }
    points = recreate_arr;
    ResetCache();
    // The new first and last vertices differ from the old ones, so closed has to be recomputed.
    CheckClosed();
  }

  /*  Вычисляет нормаль к плоскости, проходящей через вершину i_idx и
    первую следующую вершину с неколлинеарным ей вектором.
  */
  public CVector NormalOfBearingPlane( final int i_idx )
  {
    int first_not_equal = i_idx;

    // вычисление первого неколлинеарного вектора
    first_not_equal = GetNextIndex( first_not_equal, forward_dir );
    // The angle is taken between the position vectors of the two vertices, not between edges, and
    // the walk goes forward until its sine is nonzero.
    while ( Math.sin( points[ i_idx ].GetAngle( points[ first_not_equal ] ) ) == 0.0 )
    {
      int next = GetNextIndex( first_not_equal, forward_dir );
      // GetNextIndex returns the same index at the end of an open line and wraps back to i_idx on
      // a closed one; either case ends the search.
      if ( next == first_not_equal || next == i_idx ) // все вершины коллинеарны
        break;
      first_not_equal = next;
    }

    // The normal comes from CVector.Mult applied to the two vertex position vectors, then
    // normalized.
    CVector mult = CVector.Mult( points[ i_idx ], points[ first_not_equal ] );
    mult.Normalize();
    return mult;
  }

  /*
    Пересчитывает аппроксимацию ломанной по коэф. эпсилон,
    которая поставляется в данную функцию.
  */
  public void ChangeLineAp( final double i_teta, final boolean i_krutizna )
  {
    // полигон, нуждающийся в аппроксимации
    final double[] coords = BASplineMath.MakeSpline
      ( CloneVertices(), i_teta, i_krutizna );
    // The current vertices are refitted and the result replaces them; closed keeps its previous
    // value because CreateGeometry does not run CheckClosed.
    CreateGeometry( coords );
  }

  /*
    Возвращает длину кривой (если она ещё не вычислена, то вычисляет).
  */
  public double GetLength()
  {
    // The lengths are computed on the first call and reused until the vertices change.
    if ( length == null )
      Lenght();
    // The element at dim - 1 is taken as the length of the whole curve.
    return length[ dim - 1 ];
  }

  public double GetLength( final int i )
  {
    if ( length == null )
      Lenght();
    // i must be within [0, dim).
    return length[ i ];
  }

  /**
   * Возвращает вектор, заданный концами (идёт от первого ко второму)
  */
  public CVector GetDirVector ( int start_idx, int end_idx )
  {
    // The result is not normalized, so its magnitude is the distance between the two vertices.
    return CVector.Subtract( points[ end_idx ], points[ start_idx ] );
  }

  // проверка на замкнутость
  protected final boolean CheckClosed()
  {
    // A single-vertex line compares vertex 0 with itself.
    closed = points[ 0 ].IsEqual( points[ last ] );
    return closed;
  }

  /*
    Проверяет, является ли ломанная замкнутой.
  */
  public boolean IsClosed()
  {
    return closed;
  }

  /*
    Возвращает копию массива из двух векторов, ограничивающих кривую
    (bounding box).
  */
  public CVector[] GetBoundBox()
  {
    if ( bound == null )
      CalcBound();
    // Only the array is cloned; the two corner vectors are shared with the cache.
    return bound.clone();
  }

  /*
    Функция вызывает проверку, плоская ли это кривая.
  */
  public boolean IsPlaneCurve()
  {
    // The result is true only when the flag equals 1.
    if ( is_plane_curve == -1 )
      CheckIsPlaneCurve();
    if ( is_plane_curve == 1 )
      return true;
    else
      return false;
  }

  // --------------------------------------------
  // ----------- конструкторы и прочее ----------
  // --------------------------------------------

  /*
    Пустой конструктор.
  */
  public MLine()
  {
    // points stays null and dim stays 0 until CopyPoints or another allocating call fills them.
    ;
  }

  /**
   * Конструктор создаёт экземпляр MLine с последовательностью векторов,
   * не инициализированных никакими значениями
  */
  public MLine( int n )
  {
    // Each slot gets its own new vector, so InitVertex, Append and Interpolate can overwrite the
    // slots in place.
    AllocMem( n );
    for ( int i = 0; i < dim; )
      points[ i ++ ] = new CVector();
  }

  /*
    Конструктор. Последовательность точек должны быть тройками координат
    (3d).
  */
  public MLine( final double[] src )
  {
    // Reads coordinate triples in order, then sets closed from the end points.
    AllocMem( src.length / 3 );
    for ( int i = 0, j = 0; i < dim; i++, j += 3 )
      points[ i ] = new CVector( src, j );
    CheckClosed();
  }

  /**
   * Конструктор, который вместо координат получает значение, которое
   * присваивается всем точкам; второй параметр задаёт количество вершин
  */
  public MLine( double[] src, int size )
  {
    // Each of the size vertices is a separate vector built from the whole src array.
    AllocMem( size );
    for ( int i = 0; i < dim; )
      points[ i ++ ] = new CVector( src );
  }

  /*
    Конструктор.
  */
  public MLine( CVector[] src )
  {
    // Each vertex is copied, so later changes to src do not affect this line.
    AllocMem( src.length );
    for ( int i = 0; i < src.length; i++ )
      points[ i ] = new CVector( src[ i ] );
    CheckClosed();
  }

  /*
    Конструктор.
  */
  public MLine( MLine src )
  {
    // Only the vertices are copied, and closed is recomputed; chain and base are not carried over.
    AllocMem( src.dim );
    for ( int i = 0; i < dim; i++ )
      points[ i ] = new CVector( src.points[ i ] );
    CheckClosed();
  }

  /*
    Конструктор. Ссылочная точка inverse_point определяет направление обхода.
  */
  public MLine( final double[] points, final double[] inverse_point )
  {
    // The vertices start from the end nearer inverse_point.
    CreateGeometry( points, inverse_point );
    CheckClosed();
  }

  /*
    Конструктор. Обёртка для конструктора с точкой в виде массива координат.
  */
  public MLine( final double[] points, final CVector inverse_point )
  {
    CreateGeometry( points, inverse_point.GetSourse() );
    CheckClosed();
  }

  /*
    Конструктор инверсии. Ссылочная точка inverse_point определяет направление обхода.
  */
  public MLine( MLine inverse_source, CVector inverse_point )
  {
    // AllocMem runs first because the next call reads last, which it sets.
    AllocMem( inverse_source.dim );

    int key_point = GetMLineDirection(
      inverse_source.GetVertex( 0 ),
      inverse_source.GetVertex( last ), inverse_point, 0, last );
    // The copy walks forward from 0 or backward from last, whichever end is nearer to
    // inverse_point.
    int direction = ( key_point == 0 ) ? ( forward_dir ) : ( backward_dir );
    for ( int i = 0; i < dim; i++, key_point += direction )
    {
      points[ i ] = inverse_source.CloneVertex( key_point );
    }
    closed = inverse_source.closed;
  }

  //-------------------------------------------------
  // ------------- трансформации MLine --------------
  //-------------------------------------------------

  public void UnChain()
  {
    // This reverses MakeChained by adding base back to each offset; base itself is kept.
    for ( int i = 0; i < dim; i ++ )
      points [ i ].Add( base );
    chain = false;
  }

  /*
    Построение нормали к кривой в заданной точке.
  */
  public CVector NormalToCurve( int i_idx )
  {
    // нормаль, лежащая в плоскости
    CVector normal = NormalOfBearingPlane( i_idx );

    // The bearing-plane normal is combined with the position vector of the vertex through
    // CVector.Mult, then normalized.
    CVector mult = CVector.Mult( normal, points[ i_idx ] );
    mult.Normalize();
    return mult;
  }

  /**
   * Проверяет лежит ли точка в BoundRect заданной кривой
  */
  public boolean IsInBound( final CVector i_k )
  {
    // ограничения
    if ( bound == null )
    {
      // The box is computed on first use and reused until the vertices change.
      CalcBound();
    }
    // Both corners are inclusive, so a point on the boundary counts as inside.
    if ( i_k.IsMoreEqual( bound[ 0 ] ) && i_k.IsLessEqual( bound[ 1 ] ) )
      return true;
    return false;
  }

  public boolean IsInBound( final double[] i_k )
  {
    return IsInBound( new CVector( i_k ) );
  }

  /**
   * Служебная функция, считает Bounding Box
  */
  protected void CalcBound()
  {
    bound = new CVector[ 2 ];
    // Both corners start as copies of vertex 0 and are then adjusted by each vertex through ReInit
    // with the true or false flag.
    bound[ 0 ] = CloneVertex( 0 );
    bound[ 1 ] = CloneVertex( 0 );
    for ( int i = 0; i < dim; i++ )
    {
      bound[ 0 ].ReInit( GetVertexCoords( i ), true );
      bound[ 1 ].ReInit( GetVertexCoords( i ), false );
    }
  }

  /*
    Функция поиска сегмента начиная с заданной позиции, в котором находится точка.
  */
  public int FindSegment( final CVector i_k, final int i_idx_from )
  {
    // Returns the end index i of the first segment (i - 1, i) after i_idx_from that passes the
    // test, or -1 if none does. For example, p (0,0,0), q (2,2,0) and k (1,1,0) pass, since the
    // offset (1,1,0) lies between 0 and the extent (2,2,0) on each axis; k (-1,-1,0) does not.
    for ( int i = i_idx_from + 1; i < dim; i ++ ) // перебор до конца сегментов
    {
      final double d_x = points[ i ].Value( 0 ) - points[ i - 1 ].Value( 0 ),
      d_y = points[ i ].Value( 1 ) - points[ i - 1 ].Value( 1 ),
      d_z = points[ i ].Value( 2 ) - points[ i - 1 ].Value( 2 );

      final double delta_x = i_k.Value( 0 ) - points[ i - 1 ].Value( 0 ),
      delta_y = i_k.Value( 1 ) - points[ i - 1 ].Value( 1 ),
      delta_z = i_k.Value( 2 ) - points[ i - 1 ].Value( 2 );
      // On every axis the offset of k from points[i - 1] must have the sign of the segment's
      // extent and be no larger, i.e. delta * d >= delta * delta.
      if ( ( delta_x * d_x >= delta_x * delta_x ) && ( delta_y * d_y >= delta_y * delta_y )
           && ( delta_z * d_z >= delta_z * delta_z ) )
      {
        return i; // текущий узел
      }
    }
    return -1;
  }

  // метод возвращает массив координат вершины (без копирования)
  public double[] GetVertexCoords( int i )
  {
    // Returns the live coordinate array, so writes to it move the vertex.
    return points[ i ].vect;
  }

  public double[] CloneVertexCoords( int i )
  {
    // Returns a copy, so the caller may change it without affecting the line.
    return points[ i ].vect.clone();
  }

  /**
   * Предоставляет следующий индекс вектора ломанной относительно выбранной
   * точки в выбранном направлении ( по возрастанию or по убыванию ).
   * Для замкнутых кривых индекс переходит через конец.
  */
  private int GetNextIndex( final int i_i, final int i_direction )
  {
    // Moving forward, the last index wraps to 0 only on a closed line and otherwise stays put; any
    // direction other than 1 counts as backward and mirrors this at index 0.
    if ( i_direction == forward_dir ) // --------------- вперёд ---------------
    {
      if ( closed && ( i_i == last ) )  // если линия замкнута, то сразу
        return 0;                      // следующая - "нулевая" точка
      else                            // если конец линии, т.е наиб значение,
      {                       // то возвращается тот же индекс
        if ( i_i == last )
        {
          // Returning the same index lets callers such as NormalOfBearingPlane detect the end of
          // an open line.
          return i_i;
        }
        return ( i_i + 1 ); // во всех остальных случаях
      }
    }
    else // --------------------- назад ---------------------
    {
      if ( closed && ( i_i == 0 ) )
        return last;
      else
      {
        if ( i_i == 0 )
        {
          return 0;
        }
        else
          return ( i_i - 1 );  // во всех остальных случаях
      }
    }
  }

  /**
   * Вращение на угол вокруг оси, заданной отрезком.
  */
  public void Rotate( Segment_3d i_axis, double i_angle, boolean i_reinit )
  {
    // The start and end vertices of the segment define the rotation axis.
    Rotate( i_axis.getStartVertex(), i_axis.getEndVertex(), i_angle, i_reinit );
  }

  public void Rotate( CVector i_point1, CVector i_point2, double i_angle, boolean i_reinit )
  {
    Tform rot = new Tform();
    rot.rotate( i_point1.GetSourse(), i_point2.GetSourse(), i_angle );
    if ( i_angle > geom_t ) // поворот только на положительный угол больше допуска
    {
      for ( int i = 0; i < dim; i++ )
        rot.tform_Vector( points[ i ].GetSourse(), points[ i ].GetSourse(), i_reinit );
    }
    ResetCache();
  }

  /**
   * Вращение вокруг оси, проходящей через i_rot и начало координат
   */
  public void Rotate( CVector i_rot, double i_angle, boolean i_clone )
  {
    // A zero axis vector would give no direction, so the line is left unchanged.
    if ( i_rot.IsEqual( 0.0 ) )
      return;
    Rotate( i_rot, new CVector(), i_angle, i_clone );
  }

  /**
   * Поворот, переводящий направление одного вектора в направление другого.
  */
  public void Rotate( CVector i_point, CVector i_rot, boolean i_reinit )
  {
    // Either zero vector leaves the line unchanged.
    if ( i_point.IsEqual( 0.0 ) || i_rot.IsEqual( 0.0 ) )
      return;
    // getDefinedRotation builds the Tform from i_rot and i_point, and it is then applied to every
    // vertex.
    Rotate( CVector.getDefinedRotation( i_rot, i_point ), i_reinit );
  }

  /**
   * Применяет преобразование Tform ко всем вершинам.
   */
  public void Rotate( Tform i_rot, boolean i_reinit )
  {
    // Each coordinate array is both the source and the destination, so the vertices are
    // transformed in place.
    for ( int i = 0; i < dim; i++ )
      i_rot.tform_Vector(
        points[ i ].vect, // трансформируем координаты вектора
        points[ i ].vect, i_reinit );
    ResetCache();
  }

  /**
   * Расширение ломанной последовательным набором точек.
  */
  public void AddPointsToEnd( double[] i_appended_points )
  {
    CVector res_arr[] = null; // новый массив вершин
    // Each three appended values add one vertex; for example, 4 vertices plus 6 values give 6
    // vertices.
    int new_dim = dim + i_appended_points.length / 3;

    res_arr = new CVector[ new_dim ];
    for ( int i = 0, j = 0; i < new_dim; i++ )
    {
      if ( i < dim )
        res_arr[ i ] = points[ i ];
      else
      {
        res_arr[ i ] = new CVector( i_appended_points[ j ],   // добавляемая точка
          i_appended_points[ j + 1 ], i_appended_points[ j + 2 ] );
        j += 3;
      }
    }
    points = res_arr;
    // dim and last are updated together, as AllocMem does.
    dim = new_dim;
    last = new_dim - 1;
    ResetCache();
  }

  // -------- статические служебные методы ---------

  /**
   * Создаёт диагональ бокс ломанной.
  */
  public static Segment_3d CalcBBoxDiagonal( final MLine ln, final int start_idx, final int end_idx )
  {
    // Both corners start at a copy of vertex start_idx. end_idx is exclusive, so when end_idx ≤
    // start_idx both corners are that one vertex.
    CVector b[] = new CVector[ 2 ];

    b[ 0 ] = ln.CloneVertex( start_idx );
    b[ 1 ] = ln.CloneVertex( start_idx );
    for ( int i = start_idx; i < end_idx; i++ )
    {
      b[ 0 ].ReInit( ln.GetVertexCoords( i ), true );
      b[ 1 ].ReInit( ln.GetVertexCoords( i ), false );
    }

    return new Segment_3d( b[ 0 ], b[ 1 ] );
  }


  public void Scale( double[] i_vect )
  {
    // The array is expected to hold the three scale factors.
    Scale( new CVector( i_vect ) );
  }

} // MLine fin
