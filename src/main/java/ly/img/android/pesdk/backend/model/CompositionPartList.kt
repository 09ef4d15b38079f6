package ly.img.android.pesdk.backend.model

/**
 * A live view of the composition's parts, each shown as the item [itemOf] makes for it (made once per part), followed by
 * [extraCount] items from [extraItem] when it is given.
 */
class CompositionPartList<T>(
  private val parts: List<CompositionPart>,
  private val extraItem: (() -> T)?,
  private val extraCount: Int,
  private val itemOf: (CompositionPart) -> T
) : AbstractList<T>() {
  private val items = HashMap<CompositionPart, T>()

  override val size get() = parts.size + if (extraItem != null) extraCount else 0

  override fun get(index: Int): T =
    if (index < parts.size) parts[index].let { items.getOrPut(it) { itemOf(it) } } else extraItem!!()
}
