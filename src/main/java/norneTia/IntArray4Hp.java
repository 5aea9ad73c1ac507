package norneTia;

public class IntArray4Hp {
	//	Array of recorded elements
	int[] arr = {};

	public IntArray4Hp() {
		super();
	}
	/**
	 * Appends elem by copying into an array one longer, so adding n elements costs about n squared
	 * copies.
	 */
	public void addelem(int elem) {
		//array of size 0 or null
		if ((arr.length == 0) || (arr == null)){
			arr = new int[1];
			arr[0] = elem;
		}
		//array of size 1 or more
		else {
			//一旦配列の欠片としての土台を設ける。後にそれを母体とするための設計
			int[] tmp_arr = new int[arr.length+1];
			//土台の上に小さい配列の残骸を詰める詰める
			for (int i = 0; i < arr.length; i++){
				tmp_arr[i] = arr[i];
			}
			//土台の最後の記録区画elemを加える
			tmp_arr[arr.length]=elem;
			//小さい配列残骸を用意して、同形空き地になるように設定する
			arr = new int[tmp_arr.length];
			//土台ハプロの原材でマーキングして、母体にする
			arr = tmp_arr;
		}
	}

}
